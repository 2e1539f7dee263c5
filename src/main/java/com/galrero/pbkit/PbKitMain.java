/*
 * Defines the SDK's public entry point as an abstract class whose single instance is created on
 * first request as a PbKitMainImpl, so callers work only through these abstract methods. Callers
 * choose a module with queryModule using an ID from PbKitDefine.PBKIT_MODULE_ID, manage the
 * startup listener, and run launchAppCommon during Application setup.
 */
package com.galrero.pbkit;

import android.content.Context;

import com.galrero.pbkit.internal.PbKitMainImpl;
import com.galrero.pbkit.startup.PbStartupUIListener;

/**
 * 基础SDK对外接口
 *
 */
public abstract class PbKitMain {
    public static final String POBO_SDK_VERSION = "7.3.10.1";
    public static final String POBO_INNER_VERSION = "5.3.19.0";
    public static final String POBO_INNER_VERSION_DATE = "2023-06-19";

    /**
     * Stays null until getInstance first runs; being private and assigned only there, it is never
     * reset, so destroy does not by itself lead to a new instance.
     */
    private static PbKitMain instance = null;
    public static final String APP_ORIGINAL_PACKAGENAME = "com.galrero.fenrira";

    /**
     * Synchronized so concurrent first calls create only one implementation; every later call
     * returns the cached object.
     */
    public static final synchronized PbKitMain getInstance() {
        if (instance == null) {
            instance = new PbKitMainImpl();
        }

        return instance;
    }

    /**
     * 查询模块
     *
     * @param pModuleName 模块名称
     * @param nModuleID   模块ID（具体取值参考PbKitDefine.PBKIT_MODULE_ID类）
     * @param pParams     参数
     */
    public abstract int queryModule(String pModuleName, int nModuleID, Object pParams);

    /**
     * 注册启动回调通知监听
     *
     * @param pListener 通知监听
     */
    public abstract void registerStartup(PbStartupUIListener pListener);

    /**
     * 反注册启动回调通知监听
     */
    public abstract void unregisterStartup();

    /**
     * 启动主体中的Application方法
     */
    public abstract void launchAppCommon(Context context,
                                         boolean bIsFirstExcutedApplication, boolean bIsFirstInsert);


    /**
     * 获取行情模块工作目录
     */
    public abstract String getModuleWorkPath();

    /**
     * 获取交易日志路径
     */
    public abstract String getTradeLogPath();

    public abstract void destroy();

}
