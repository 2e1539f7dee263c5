/*
 * Shared settings for the news code: a version string, base addresses for list and detail requests
 * that end in "?" so query parameters can be appended, and state codes 1 to 5.
 */
package com.galrero.informationutils;

/**
 * @类名 PbInfoConstant
 * @功能 常量文件
 */

public class PbInfoConstant {
    public static final String NEWS_VERSION = " ";

    /**
     * Not final, so the two base addresses can be reassigned at runtime.
     */
    public static String LIST_ROOT_URL = "http://news.huidian.net/HdNews2/Web/Hd_LatestNewsList.aspx?";
    public static String DETAIL_ROOT_URL = "http://news.huidian.net/HdNews2/Web/Hd_NewsContent.aspx?";

    public static final int NEWS_STATE_INIT = 1;// 初始状态
    public static final int NEWS_STATE_START = 2;// 运行状态
    public static final int NEWS_STATE_RESTART = 3;// 重启状态
    public static final int NEWS_STATE_STOP = 4;// 暂停状态
    public static final int NEWS_STATE_MOD = 5;// 设置状态
}
