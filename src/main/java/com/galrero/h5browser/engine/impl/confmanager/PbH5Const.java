/*
 * Constants for the H5 engine: two key strings, the names of the twelve subdirectories under a
 * jgid directory, and notification limits.
 */
package com.galrero.h5browser.engine.impl.confmanager;

public class PbH5Const {

    private PbH5Const() {
    }

    public static final String CURR_REDI_COUNT = "CURR_REDI_COUNT";
    public static final String REDI_TO = "REDIRECT_TO";

    /**
     * JG目录下的子目录
     */
    public static final String[] JG_CATALOGUE = {
            "view",
            "stock",
            "res",
            "reg",
            "message",
            "main",
            "js",
            "info",
            "images",
            "future",
            "css",
            "conf",
    };

    // 推送提醒相关
    public static  int PB_MAX_NOTIFICATION_LIMIT = 20; // 最多推送数量
    /**
     * The two notification limits are not final, so any code can change them at runtime.
     */
    public static int PB_MAX_NOTIFICATION_POPUP_WINDOW = 10;
}
