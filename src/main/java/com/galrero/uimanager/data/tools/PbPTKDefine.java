/*
 * Defines single-character codes for trade-request fields: order direction, open/close type, price
 * type, hedge flag, order status, option order type, bank-securities transfer and margin
 * operations, plus String codes for internal fund-transfer direction and status. The same
 * character recurs across groups, with '1' being both Sell and BD and '0' both Open and OpenTotal,
 * so a code has meaning only together with the field it fills. Three int constants mirror the
 * open-position chars as numbers, and TPK_OF_CloseAsQuene is spelled with a TPK_ prefix.
 */
package com.galrero.uimanager.data.tools;

public class PbPTKDefine {
    public static final String TAG = "PbPTKDefine";
// 买卖方向
    //买入
    public static final char PTK_D_Buy				= '0';
    //卖出
    public static final char PTK_D_Sell 			= '1';
    //赎回
    public static final char PTK_D_Red  			= '3';
    //认购
    public static final char PTK_D_Sub  			= '2';
    //申购
    public static final char PTK_D_Apply 			= 'E';
    //备兑
    public static final char PTK_D_BD				= '1';
    //非备兑
    public static final char PTK_D_FBD				= '0';
    //LOF 基金认购
    public static final char PTK_D_LOFSub			= '4';
    //LOF 基金赎回
    public static final char PTK_D_LOFRed			= '5';
    //LOF 基金申购
    public static final char PTK_D_LOFBuy			= '6';
    //基金分拆
    public static final char PTK_D_FundSplit		= '7';
    //基金合并
    public static final char PTK_D_FundMerger		= '8';
    /**
     * Direction codes continue past '9' with capital letters 'A' to 'E'. Sub '2' and Red '3' are
     * declared out of order above, and TPK_D_FundTransfer, '9', carries the TPK_ prefix, so a
     * search for PTK_ alone misses it.
     */
    public static final char PTK_D_FundCashSub			= 'A';
    public static final char PTK_D_FundStockSub			= 'B';
    public static final char TPK_D_FundTransfer		= '9';
    public static final char PTK_D_BuyBackPositive	= 'C';
    public static final char PTK_D_BuyBackReverse	= 'D';
    /**
     * 开平类别
     * 开仓<开平类别>
     */
    public static final char PTK_OF_Open			= '0';
    /**
     * 开平类别
     * 平仓<开平类别>
     */
    public static final char PTK_OF_Close			= '1';
    /**
     * 开平类别
     * 强平<开平类别>
     */
    public static final char PTK_OF_ForceClose		= '4';
    /**
     * 开平类别
     * 平今<开平类别>
     */
    public static final char PTK_OF_CloseToday		= '2';
    /**
     * 开平类别
     * 平昨<开平类别>
     */
    public static final char PTK_OF_PriorCloseToday	= '6';
    /**
     * 开平类别
     * 平仓，排队<开平类别>
     */
    public static final char TPK_OF_CloseAsQuene	= 'B';
    /**
     * 开平类别
     * 总开仓<开平类别>
     */
    public static final char PTK_OF_OpenTotal		= '0';
    /**
     * 开平类别
     * 昨开仓<开平类别>
     */
    public static final char PTK_OF_OpenYesterday	= '1';
    /**
     * 开平类别
     * 今开仓<开平类别>
     */
    public static final char PTK_OF_OpenToday		= '2';
    /**
     * 开平类别
     * 自动<开平类别>
     */
    public static final char PTK_OF_Auto			= '3';
    /**
     * 开平类别
     * 指定<开平类别>
     */
    public static final char PTK_OF_DesignAssignment		= '9';

    /**
     * Each int equals its char counterpart minus '0': PTK_OF_OpenToday - '0' is 2, matching
     * PTK_OF_OpenToday_INT.
     */
    public static final int PTK_OF_OpenTotal_INT		= 0;
    public static final int PTK_OF_OpenYesterday_INT	= 1;
    public static final int PTK_OF_OpenToday_INT		= 2;

    // OPT
    // 限价
    public static final char PTK_OPT_LimitPrice 	= '0';
    // 任意价
    public static final char PTK_OPT_AnyPrice		= '1';
    // FAK
    public static final char PTK_OPT_FAK			= 'c';
    // FOK
    public static final char PTK_OPT_FOK			= 'd';
    // 5FAK
    public static final char PTK_OPT_5FAK			= 'a';
    // 5FAL
    public static final char PTK_OPT_5FAL			= 'b';
    // 对手方最优价
    public static final char PTK_OPT_DBestPrice		= 'e';
    // 本方最优价
    public static final char PTK_OPT_WBestPrice 	= 'f';
    /**
     * 投机套保标志
     * 套保
     */
    public static final char PTK_HF_Hedge			= '3';
    /**
     * 投机套保标志
     * 套利
     */
    public static final char PTK_HF_Arbitrage		= '2';
    /**
     * 投机套保标志
     * 投机
     */
    public static final char PTK_HF_Speculation		= '1';

    public static final char PTK_FJYLB_ZX = '1';
    public static final char PTK_FJYLB_FQ = '2';
    public static final char PTK_FJYLB_SD = '3';
    public static final char PTK_FJYLB_JS = '4';

/***
	 * 委托订单状态
     *****/

    public static final char PTK_OST_Inserting	=	'0'; // 正在提交<委托订单状态>
    public static final char PTK_OST_Inserted	=	'1';// 已提交<委托订单状态>
    public static final char PTK_OST_PartTraded	=	'2'; // 部分成交<委托订单状态>
    public static final char PTK_OST_AllTraded	=	'3'; // 全部成交<委托订单状态>
    public static final char PTK_OST_Canceled	=	'4'; // 已撤单<委托订单状态>
    public static final char PTK_OST_PartTradedCanceled	=	'5'; // 部分成交已撤单<委托订单状态>
    public static final char PTK_OST_Cancelling	=	'6'; // 正在撤单<委托订单状态>
    public static final char PTK_OST_PartTradedCancelling	=	'7'; // 部分成交正在撤单<委托订单状态>
    public static final char PTK_OST_Modifying	=	'8'; // 修改中<委托订单状态>
    /**
     * Status codes before this line are the digits '0' to '8'; Error, Unknown, Halted and Pending
     * use the lowercase letters 'e', 'x', 'h' and 'p'.
     */
    public static final char PTK_OST_Error	=	'e'; // 错误<委托订单状态>
    public static final char PTK_OST_Unknown	=	'x'; // 未知<委托订单状态>
    public static final char PTK_OST_Halted	=	'h'; // 已挂起<委托订单状态>

    /**
     * 'p' is also PTK_QQ_OPT_FAK below, another value shared across fields.
     */
    public static final char PTK_OST_Pending = 'p'; // 挂单<委托订单状态>

    // WTZHLX
    public static final char PTK_WTZHLX_JBDD                = '0';
    public static final char PTK_WTZHLX_HHD                = '1';


    // 期权委托类型
    public static final char PTK_QQ_OPT_FAK = 'p';
    /**
     * Option order types use lowercase 'o' to 'w', disjoint from the general price-type letters
     * 'a' to 'f'; 'v', 5FAK_SZ, is declared after 'w'.
     */
    public static final char PTK_QQ_OPT_FAL = 'o';
    public static final char PTK_QQ_OPT_FOK_XJ = 'q';
    public static final char PTK_QQ_OPT_FOK = 'r';
    public static final char PTK_QQ_OPT_DBestPrice = 's';
    public static final char PTK_QQ_OPT_WBestPrice = 't';
    public static final char PTK_QQ_OPT_FAK_SZ = 'u';
    public static final char PTK_QQ_OPT_FOK_SZ = 'w';
    public static final char PTK_QQ_OPT_5FAK_SZ = 'v';

    // 银证转账类型
    public static final char PTK_YZYWBZ_BANKTOTRADE = '1';
    public static final char PTK_YZYWBZ_TRADETOBANK = '2';
    public static final char PTK_YZYWBZ_ZDCGYH = '3';
    public static final char PTK_YZYWBZ_CYHZJ = '4';

    // 融资融券
    public static final char PTK_RZRQ_RZMR = 'a';
    /**
     * Margin operations take 'a' to 'j', overlapping the price-type letters 'a' to 'f'.
     */
    public static final char PTK_RZRQ_RQMC = 'b';
    public static final char PTK_RZRQ_MQHQ = 'c';
    public static final char PTK_RZRQ_MQHK = 'd';
    public static final char PTK_RZRQ_ZJHQ = 'e';
    public static final char PTK_RZRQ_ZJHK = 'f';
    public static final char PTK_RZRQ_XYMR = 'g';
    public static final char PTK_RZRQ_XYMC = 'h';
    public static final char PTK_RZRQ_DBWZR = 'i';
    public static final char PTK_RZRQ_DBWZC = 'j';

    // 资金内转方向
    public static final String PTK_OF_ZJNZ_HZFX_OUT = "0";
    /**
     * Direction and status codes are Strings, not chars, so they are compared with equals rather
     * than ==.
     */
    public static final String PTK_OF_ZJNZ_HZFX_IN = "1";
    // 资金内转状态
    public static final String PTK_OF_ZJNZ_NZZT_OUT_SUCC = "0";
    /**
     * Out-side statuses take "0" to "3" and in-side statuses "4" to "7", each group ordered SUCC,
     * FAIL, TIMEOUT, YCZ, so an in status is its out status plus four.
     */
    public static final String PTK_OF_ZJNZ_NZZT_OUT_FAIL = "1";
    public static final String PTK_OF_ZJNZ_NZZT_OUT_TIMEOUT = "2";
    public static final String PTK_OF_ZJNZ_NZZT_OUT_YCZ = "3";
    public static final String PTK_OF_ZJNZ_NZZT_IN_SUCC = "4";
    public static final String PTK_OF_ZJNZ_NZZT_IN_FAIL = "5";
    public static final String PTK_OF_ZJNZ_NZZT_IN_TIMEOUT = "6";
    public static final String PTK_OF_ZJNZ_NZZT_IN_YCZ = "7";
    public static final String PTK_OF_ZJNZ_NZZT_CZ_FAIL = "8";
    public static final String PTK_OF_ZJNZ_NZZT_YTJWFQ = "9";
}
