/*
 * Shared constants for the cloud-notice feature: platform ids, message status codes held as
 * strings, message type ids, relative page paths for the condition order, stop-loss/take-profit
 * and alert web pages, a placeholder pattern and a bundle key.
 */
package com.galrero.fenrira.ytz;

public
interface PbYunTradeConst {
    int YTZ_PLATFORM_MOBILE = 1;// 手机
    int YTZ_PLATFORM_PC = 2;// PC
    /**
     * 消息状态
     */
    String PB_YTZ_MSG_STATUS_RUNNING = "22";//已生成
    String PB_YTZ_MSG_STATUS_PAUSED = "23";//暂停
    String PB_YTZ_MSG_STATUS_SUCCESS = "24";//成功
    String PB_YTZ_MSG_STATUS_FINISH = "25";//完成
    String PB_YTZ_MSG_STATUS_DELETED = "26";//已删除
    String PB_YTZ_MSG_STATUS_ERROR = "27";//失败
    String PB_YTZ_MSG_STATUS_ERROR2 = "28";//错误
    String PB_YTZ_MSG_STATUS_EXPIRED = "29";//已失效

    String PB_YTZ_MSG_TITLE_FAILED = "系统错误提示";
    /**
     * Holds the same value as PB_YTZ_MSG_STATUS_SUCCESS, so a "24" status matches either name.
     */
    String status_ok = "24";

    /**
     * 消息类型参数
     */
    int PB_YTZ_SYSTEM_INFO = 1;
    int PB_YTZ_IMPORTANT_NOTICE = 2;
    int PB_YTZ_PRODUCT_INFO = 3;
    int PB_YTZ_CONDITION_TRANSACTION = 4;
    int PB_YTZ_EARLY_WARNING = 5;
    int PB_YTZ_SUSPEND_GAINS_LOSSES = 6;
    int PB_YTZ_YLH = 7;
    int PB_YTZ_KF = 8;
    int PB_YTZ_TRADE = 9;
    int PB_YTZ_COMM_URL = 10;

    /**
     * 云特征 移动端条件单 url
     */
    String PB_YTZ_URL_CONDITION_MOBILE_LIST = "web0/modules/condition/index.html#/mobileList/1";
    /**
     * ADD and EDIT end in "?" so the caller appends a query such as conditionID=..., while REVISE
     * already ends in "conditionID=" and needs only the id appended.
     */
    String PB_YTZ_URL_CONDITION_ADD = "web0/modules/condition/index.html#/setCon/3?";
    // ?conditionID=this.ID(ID即条件单ID)
    String PB_YTZ_URL_CONDITION_EDIT = "web0/modules/condition/index.html#/editCon/4?";
    // ?conditionID=this.ID(ID即条件单ID)
    String PB_YTZ_URL_CONDITION_REVISE = "web0/modules/condition/index.html#/editCon/4?conditionID=";

    /**
     * 云特征 PC端条件单 url
     */
    String PB_YTZ_URL_CONDITION_PC_LIST = "web0/modules/condition/index.html#/mobileList/1";

    /**
     * 云特征 移动端止损止盈 url
     */
    String PB_YTZ_URL_ZSZY_MOBILE_LIST = "web0/modules/stopProfit/index.html#/mobileList/1";
    /**
     * Ends in "?" so the planCode query noted below can be appended; EDIT follows the same
     * pattern.
     */
    String PB_YTZ_URL_ZSZY_ADD = "web0/modules/stopProfit/index.html#/slAdd?";
    //?planCode=this.strPlanCode(planCode即planCode[止损止盈单平仓方案code])
    String PB_YTZ_URL_ZSZY_EDIT = "web0/modules/stopProfit/index.html#/slmodify?";


    /**
     * 云特征 PC端止损止盈 url
     */
    String PB_YTZ_URL_ZSZY_PC_LIST = "web0/modules/stopProfit/index.html#/mobileList/1";

    /**
     * 云特征 移动端预警提醒 url
     */
    String PB_YTZ_URL_ALERT_LIST = "web0/modules/alerted/index.html#/mobileList/1";
    String PB_YTZ_URL_ALERT = "web0/modules/alerted/index.html#/alert/3?";


    /**
     * Matches numbered placeholders in braces such as {0} or {12}; {a} or {} do not match.
     */
    String paceHolderRegex = "\\{\\d+\\}";
    // 定义一个 key 名字
    String TRIGGER_BEAN = "trigger_bean";
}
