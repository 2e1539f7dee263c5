package com.galrero.fenrira.trade.tradedetailpages.utils;

/**
 * Several groups reuse the same numbers (e.g. 0 and 4), so a value only has meaning within its own
 * group.
 */
public interface PbTradeOrderConst
{

    /**
     * 键盘 2 键
     */
    int CURRENT_ORDER_MODE_2_KEYS = 0;

    /**
     * 键盘 3 键
     */
    int CURRENT_ORDER_MODE_3_KEYS = 1;


    /**
     * 点击下单卖出
     */
    int Check_Sell = 1;

    /**
     * 点击下单买入
     */
    int Check_Buy = 0;


    /**
     * 点击撤单
     */
    int Check_Zd = 200;

    /**
     * 点击平今
     */
    int Check_Ping = 202;

    /**
     * 点击开仓
     */
    int Check_Open = 201;

    /**
     * 点击平旧
     */
    int Check_pingJing = 203;

    /**
     * 交易模式是买开
     */
    int Btn_WT_BuyOpen = 100;

    /**
     * 交易模式是卖开
     */
    int Btn_WT_SellOpen = 101;

    /**
     * 交易模式是买平
     */
    int Btn_WT_Buy = 102;

    /**
     * 交易模式是卖平
     */
    int Btn_WT_Sell = 103;


    /**
     * 横竖屏平仓模式  平今
     */
    int Btn_WT_Ping = 104;

    /**
     * 横竖屏平仓模式  平当连续  平多
     */
    int Btn_WT_Ping_Duo = 105;

    /**
     * 横竖屏平仓模式  平今连续  平空
     */
    int Btn_WT_Ping_Kong = 106;


    /**
     * 未持仓
     */
    int NO_IN_CC = 0;

    /**
     * 可买入持仓
     */
    int BUY_IN_CC = 1;

    /**
     * 可卖出持仓
     */
    int SELL_IN_CC = 2;

    /**
     * 即可买入又可卖出
     */
    int ALL_IN_CC = 3;

    /**
     * 当日或以往
     */
    int TodayPast_IN_CC = 12;

    /**
     * 当日 可买入
     */
    int BUY_IN_JZ_CC = 13;

    /**
     * 当日 可卖出
     */
    int SELL_IN_JZ_CC = 14;

    /**
     * 当日 即可买入又可卖出
     */
    int ALL_IN_CC_JINZUO = 15;

    /**
     * 持仓下拉列表 无仓位
     */
    int PC_WUCANGWEI = 0;

    /**
     * 持仓下拉列表 可买入 多仓
     */
    int PC_BUY = 1;

    /**
     * 持仓下拉列表 可卖出 空仓
     */
    int PC_SELL = 2;

    /**
     * 持仓下拉列表 所有持仓
     */
    int PC_SUOCANG = 3;

    /**
     * 持仓下拉列表 平多/平空
     */
    int PC_PING_BUY_SELL = 4;

    /**
     * 可查看自选列表
     */
    int VIEW_SELF = 4;

    /**
     * 可查看 走势
     */
    int VIEW_TREND = 6;

    /**
     * 可查看 详细资料
     */
    int VIEW_DETAIL = 5;

    /**
     * 可查看持仓列表
     */
    int VIEW_POSITION = 0;

    /**
     * 可查看委托列表
     */
    int VIEW_ENTRUST = 2;

    /**
     * 可查看撤单列表
     */
    int VIEW_CANCELLABLE = 1;

    /**
     * 可查看成交列表
     */
    int VIEW_DEALINGS = 3;

    /**
     * 对手价
     */
    int PRICE_MODE_DSJ=0;

    /**
     * 最新价
     */
    int PRICE_MODE_ZXJ=1;

    /**
     * 挂单价
     */
    int PRICE_MODE_GDJ=2;

    /**
     * 查询结果不支持
     */
    int TAS_NOT_SUPPORT = 0;

    /**
     * 支持自动委托但是不支持可用数量,不用去查撤单委托接口
     */
    int TAS_SUPPORT_BUT_NOT = 1;

    /**
     * 支持自动委托并且支持可用数量
     */
    int TAS_YES = 2;

    /**
     * Number of items shown per screen in the search popup.
     */
    int SEARCH_POP_SCREEN_ITEM_COUNT = 5;

    /**
     * Suffix for the "beyond one tick" variant of a price mode, as used in getTradePriceString.
     */
    String PRICE_MODE_CHAOYI_STRING = "超一";
}
