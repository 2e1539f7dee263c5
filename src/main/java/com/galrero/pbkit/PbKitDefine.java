package com.galrero.pbkit;

/**
 * 提供模块queryModule时的所需参数常量
 *
 */
public class PbKitDefine {

    /**
     * 提供queryModule时的所需参数模块ID常量
     *
     */
    public class PBKIT_MODULE_ID {

        /**
         * 行情模块（VC版）
         */
        public static final int PBKIT_MODULE_ID_HQ = 90000;
        /**
         * 行情模块（速度版）
         */
        public static final int PBKIT_MODULE_ID_HQSPEED = 90001;
        /**
         * 交易模块（VC版）
         */
        public static final int PBKIT_MODULE_ID_TRADE = 90002;
        /**
         * 交易模块（速度版）
         */
        public static final int PBKIT_MODULE_ID_TRADESPEED = 90003;
        /**
         * 首页资讯模块
         */
        public static final int PBKIT_MODULE_ID_INFORMATION = 90004;

        /**
         * 自选股模块
         */
        public static final int PBKIT_MODULE_ID_SELFSTOCK = 90005;

        /**
         * 升级模块
         */
        public static final int PBKIT_MODULE_ID_UPGRADE = 90006;

        /**
         * 泓云（开户界面）
         */
        public static final int PBKIT_MODULE_ID_YUN = 90007;

        /**
         * 休闲游戏
         */
        public static final int PBKIT_MODULE_ID_PBGP = 90008;

        /**
         * 行情模块（VC版-外盘）
         */
        public static final int PBKIT_MODULE_ID_HQ_WP = 90009;

        /**
         * 行情模块（速度版-外盘）
         */
        public static final int PBKIT_MODULE_ID_HQSPEED_WP = 90010;
    }
}
