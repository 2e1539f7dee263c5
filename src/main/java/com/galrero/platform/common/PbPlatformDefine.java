package com.galrero.platform.common;

/**
 * Platform-wide IDs and switches.
 */
public class PbPlatformDefine {

    /**
     * Module IDs run in sequence from 90000. The watch-list service uses 90005.
     */
    public class PBKIT_MODULE_ID {//平台的各个模块 ID 定义
        public static final int PBKIT_MODULE_ID_HQ = 90000;             //行情模块 ID
        public static final int PBKIT_MODULE_ID_HQSPEED = 90001;        //行情处理加速模块 ID
        public static final int PBKIT_MODULE_ID_TRADE = 90002;          //交易模块 ID
        public static final int PBKIT_MODULE_ID_TRADESPEED = 90003;     //交易处理加速模块 ID
        public static final int PBKIT_MODULE_ID_INFORMATION = 90004;    //资讯模块 ID
        public static final int PBKIT_MODULE_ID_SELFSTOCK = 90005;      //自选股服务模块 ID
        public static final int PBKIT_MODULE_ID_UPGRADE = 90006;        //升级服务模块 ID
        public static final int PBKIT_MODULE_ID_YUN = 90007;        // 云服务模块
        public static final int PBKIT_MODULE_ID_PBGP = 90008;        //PBGP模块
    }

    //自选股是否只走本地存储
    public static final boolean IS_SELFSTOCK_LOCAL_ONLY = false;
}
