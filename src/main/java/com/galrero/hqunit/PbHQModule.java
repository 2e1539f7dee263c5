/*
 * Wraps a native quotation module. Loading the class loads two native libraries. init hands the
 * API manager and callback to the native layer and registers this object as its listener; start,
 * stop, reStart and modifyParam forward to the native object. A PbHQService is created lazily by
 * start or getNativeServicePtr, so getHQService returns null until one of those has run.
 */
package com.galrero.hqunit;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.hqunit.jni.NativeHQModule;

/**
 *
 * 行情模块
 *
 */
public class PbHQModule {
    private int status;
    private PbModuleCallbackInterface callback;
    private PbAPIManagerInterface apiManager;
    private NativeHQModule nativeModule = null;
    private PbHQService hqService = null;

    static {
        // Any load error is caught and dropped, so the class still loads when a library is
        // missing.
        try {
            System.loadLibrary("PoboHQData");
            System.loadLibrary("PoboHQDataJNI");
        } catch (Throwable e) {
        }
    }

    private static PbHQModule instance;

    /**
     * 模块注册表使用的单例
     */
    public static synchronized PbHQModule getInstance() {
        if (instance == null) {
            instance = new PbHQModule();
        }
        return instance;
    }

    public PbHQModule() {
        nativeModule = new NativeHQModule();
        PbLog.i("PbHQModule mNativeHQModule" + nativeModule);
    }

    public PbHQService getHQService() {
        return hqService;
    }

    /**
     * Creates and initialises the service on first use, and hands out the native
     * pointer of that service.
     */
    public long getNativeServicePtr() {
        if (hqService == null) {
            hqService = new PbHQService();
            hqService.Init();
        }

        return hqService.getNativeServicePtr();
    }

    public int init(String szCfgPath, int nPoboID, PbAPIManagerInterface apiManager,
                    PbModuleCallbackInterface callback, String strPath) {
        this.apiManager = apiManager;
        this.callback = callback;
        /**
         * 设置监听,将 java 层的回调对象传入 native 层
         */
        nativeModule.setAPIManagerListener(this, apiManager);
        return nativeModule.Init(szCfgPath, nPoboID, apiManager, callback, strPath);
    }

    /**
     * ModifyParam 修改参数
     *
     * @param info
     * @return int
     */
    public int modifyParam(String info) {
        return nativeModule.ModifyParam(info);
    }

    public int reStart() {
        return nativeModule.ReStart();
    }

    public int start() {
        // Same lazy creation as in getNativeServicePtr, so the service exists before the native
        // module starts.
        if (hqService == null) {
            hqService = new PbHQService();
            hqService.Init();
        }
        return nativeModule.Start();
    }

    public int stop() {
        return nativeModule.Stop();
    }

}
