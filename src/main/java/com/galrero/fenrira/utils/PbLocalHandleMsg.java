/*
 * Central table of int message codes and string extra keys for local events, so that an adapter or
 * page that raises a click and the screen that handles it compare against the same values. Most
 * codes name button clicks in trade, holding, cancel, conditional-order and account views, and one
 * is an error code for a request that timed out. The string keys and the paired request and result
 * codes belong to the two contract search screens, which send back a contract code and whether
 * that contract can be traded. Every member is a static constant, so there is no state or
 * behaviour.
 */
package com.galrero.fenrira.utils;

/**
 * 本地MsgHandle管理，集中使用
 */

public class PbLocalHandleMsg
{
    //请求超时病生成假数据
    public static final int MSG_REQ_TIMEOUT_ERRORCODE = -2000;

    /**
     * 选择股票页面，
     * 1.当搜索一个的时候需要主动跳转至客户端K线页面
     * 2.若需要返回结果，一次性返回(TL)
     */
    public static final int MSG_SEARCH_STOCK_ONLY_ONE = 100003;

    /**
     * TL客户端现货挂单+委托单页面（左右滑动那个大页面）
     * 1.在M页面只有部分代码的时候不需要刷新界面，（7+GQDMTable.SETCODE--MARKETID）
     * 2.因为有些代码在多合约切换中会用到，所以考虑卖到这里刷界面，就会给多合约造成刷新界面
     */
    public static final int MSG_TRADE_ORDER_SJCHOOSE = 100010;
    //上传1007（2）获取的撤单流水信息（不包括报单成功）
    public static final int MSG_ADAPTER_CD_BUTTON_CLICK= 100012;

    //全撤框
    public static final int MSG_KC_BUY_ALL_CD_BUTTON_CLICK= 100013;
    /**
     * The sell-side and both-sides cancel-all clicks follow the buy-side code 100013, and the
     * price-change click takes 100017, since 100016 is used by the holding screen's cancel-total
     * click below.
     */
    public static final int MSG_KC_SELL_ALL_CD_BUTTON_CLICK= 100014;
    public static final int MSG_KC_ALL_CD_BUTTON_CLICK= 100015;
    public static final int MSG_KC_GAIJIA_BUTTON_CLICK= 100017;

    //TL将改价返回给交易首页
    public static final int MSG_ADAPTER_GAIJIA_BUTTON_CLICK= 100013;
    //TL将改价返回给交易首页
    public static final int MSG_ADAPTER_GAIJIA_ENTRUST_BUTTON_CLICK= 100014;

    //TL将撤单和成交界面是否点击进行数据上传
    public static final int MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK= 100000;
    /**
     * Further adapter click codes, numbered inside the 100000 to 100005 block with the choose code
     * above.
     */
    public static final int MSG_ADAPTER_FZ_CHOOSE_BUTTON_CLICK= 100003;
    public static final int MSG_ADAPTER_KR_CHOOSE_BUTTON_CLICK= 100004;
    public static final int MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK= 100002;
    public static final int MSG_ADAPTER_CC_HANGQING_BUTTON_CLICK= 100005;
    //铅笔改价
    public static final int MSG_ADAPTER_ZSZY_BUTTON_MODIFY_CLICK= 100007;
    //分组的那个勾选
    public static final int MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK= 100001;

    //减价,加价
    public static final int MSG_ADAPTER_CC_CHANGE_POSITION= 100008;
    //TL客户端适配器将列表控件的点击事件传回到TPADActivity
    public static final int MSG_ADAPTER_CC_ZSZY_BUTTON_CLICK= 100006;
    //TL客户端适配器将详情界面的点击事件
    public static final int MSG_ADAPTER_CC_XIANGQING_BUTTON_CLICK= 1000023;
    //TL客户端适配器将持仓列表的点击事件
    public static final int MSG_ADAPTER_KC_CD_BUTTON_CLICK= 100011;
    //TL客户端适配器将持仓界面的撤单点击事件
    public static final int MSG_ADAPTER_KC_CD_TOTAL_BUTTON_CLICK= 100016;

    //查询持仓成交信息详情点击，在持仓界面加色生效
    public static final int MSG_ADAPTER_QH_TRADE_CJ_BUTTON_CLICK= 100021;

    //现货委托点击的是自选股对应的页面
    public static final int MSG_ADAPTER_SELF_CHOOSE_BUTTON_CLICK= 100020;
    /**
     * A seven-digit code that continues from the detail-page click code 1000023 rather than from
     * the six-digit 1000xx series.
     */
    public static final int MSG_ADAPTER_KC_NUMBER= 1000024;

    //查询持仓成交信息详情点击，在持仓界面置灰
    public static final int MSG_ADAPTER_KC_CHOOSE_BUTTON_CLICK= 10000011;
    //条件委托的详情页面
    public static final int MSG_ADAPTER_ZDXQSZ_BUTTON_CLICK= 100100;
    /**
     * Change and cancel actions on the conditional-order detail page, numbered straight after its
     * 100100 entry code.
     */
    public static final int MSG_ADAPTER_ZDXQ_CHANGE_BUTTON_CLICK= 100101;
    public static final int MSG_ADAPTER_ZDXQ_CANCLE_BUTTON_CLICK= 100102;
    /**
     * A seven-digit entrust cancel click code that sits outside the 1001xx detail-page block.
     */
    public static final int MSG_ADAPTER_WT_CD_BUTTON_CLICK= 1000111;
    //点击退出返回主页面
    public static final int MSG_ADAPTER_LOGOUT_BUTTON_CLICK= 100030;

    //主页面处理账户信息区域传递过来的点击事件，进行详情页面的展示
    public static final int MSG_ADAPTER_ACCINFO_BUTTON_CLICK= 100031;

    //在主界面查询持仓成交信息详情点击，持仓界面的信息生效
    public static final int MSG_ADAPTER_GOLDHY_BUTTON_CLICK= 100032;

    // 成交预警 列表红点
    public static final int MSG_ADAPTER_CDLIST_RED_SPOT= 1000040;
    /**
     * Choose clicks for option fills and option entrusts, as eight-digit codes.
     */
    public static final int MSG_ADAPTER_OPTION_CJ_CHOOSE_BUTTON_CLICK= 10000041;
    public static final int MSG_ADAPTER_OPTION_WT_CHOOSE_BUTTON_CLICK= 10000042;

    // 展示合约快速查询界面
    public static final String MSG_H5_QH_QQ_QUICK_SEARCH_KEY= "MSG_H5_QH_QQ_QUICK_SEARCH_KEY";
    // 快速查询界面传回合约code
    public static final String MSG_H5_QH_QQ_QUICK_SEARCH_CODEINFO_KEY= "codeInfoKey";
    // 快速查询界面传回合约code是否可交易
    public static final String MSG_H5_QH_QQ_QUICK_SEARCH_KEY_CODEINFO_CANTRADE= "canTradeKey";

    /**
     * The request and result codes for the quick contract search, with the result code one below
     * the request code.
     */
    public static final int MSG_H5_QH_QQ_QUICK_SEARCH_REQUEST_CODE= 8887;
    public static final int MSG_H5_QH_QQ_QUICK_SEARCH_RESULT_CODE= 8886;

    // 展示合约快速查询界面
    public static final String MSG_H5_QH_QHQQ_SEARCH_KEY= "MSG_H5_QH_QHQQ_SEARCH_KEY";
    // 需要查出的合约是否是可交易的合约
    public static final String MSG_HQ_QH_QHQQ_SEARCH_NEEDTRADE_KEY= "MSG_HQ_QH_QHQQ_SERARCH_NEEDTRADE_KEY";
    // 标准合约详情界面传回合约code
    public static final String MSG_H5_QH_QHQQ_SEARCH_CODEINFO_KEY= "codeInfoKey";
    // 标准合约详情界面传回合约code是否可交易
    public static final String MSG_H5_QH_QHQQ_SEARCH_KEY_CODEINFO_CANTRADE= "canTradeKey";

    /**
     * The same pattern for the standard contract search (8889 and 8888), distinct from the
     * quick-search pair 8887 and 8886; both searches return the contract under the same
     * "codeInfoKey" and "canTradeKey" extras.
     */
    public static final int MSG_H5_QH_QHQQ_SEARCH_REQUEST_CODE= 8889;
    public static final int MSG_H5_QH_QHQQ_SEARCH_RESULT_CODE= 8888;

    //天机点请求编号
    public static final int MSG_H5_QQ_TJD_SEARCH_REQUEST_CODE= 9876;

    /**
     * The constructor is empty because every member is static and can be read without an instance.
     */
    public PbLocalHandleMsg()
    {

    }
}
