/*
 * Integer codes for the update subsystem, grouped by prefix: update type, update method, resource
 * owner, update step, request function and module state.
 */
package com.galrero.updatemodule;

public class PbUpdateDef {
    /**
     * Each group reuses the same small integers, so a value only has meaning together with its
     * group.
     */
    public static final int UPD_TYPE_APP        = 0;
    public static final int UPD_TYPE_NATIVEWEB0 = 1;
    public static final int UPD_TYPE_WEB1       = 2;
    public static final int UPD_TYPE_CUSTOM     = 3;

    public static final int UPD_METHOD_NORMAL    = 0;
    public static final int UPD_METHOD_FORCED    = 1;
    public static final int UPD_METHOD_SILIENCE    = 2;

    public static final int UPD_RESOWNER_PUBLIC  = 0;
    public static final int UPD_RESOWNER_PRIVATE = 1;

    /**
     * Step values rise from 0 to 6 in the order their names list, ending at COMPLETE.
     */
    public static final int UPD_STEP_NONE           = 0;
    public static final int UPD_STEP_VERSIONCHECK   = 1;
    public static final int UPD_STEP_DOWNLOADING    = 2;
    public static final int UPD_STEP_DOWNLOADED     = 3;
    public static final int UPD_STEP_LOCALUPDATING  = 4;
    public static final int UPD_STEP_LOCALUPDATED   = 5;
    public static final int UPD_STEP_COMPLETE       = 6;

    /**
     * Function codes start at 1, while every other group here starts at 0.
     */
    public static final int  UPD_FUNC_VERSIONCHECK    = 1;
    public static final int  UPD_FUNC_DOWNLOADRES     = 2;
    public static final int  UPD_FUNC_UPDATERES       = 3;
    public static final int  UPD_FUNC_FEEDBACK        = 4;

    public static final int  UPDATE_VERSION          = 4096;


    //模块的状态类型
    public final static int UPDATE_MODUL_UNINIT        = 0;  //未初始化
    public final static int UPDATE_MODUL_INIT          = 1;  //初始化
    public final static int UPDATE_MODUL_RUN           = 2;  //运行
    public final static int UPDATE_MODUL_STOP          = 3;  //停止
}
