/*
 * Wraps the native speed-unit module. Loading the class loads both native libraries, and
 * getInstance creates one shared object on its first call. init wires the API manager into the
 * native wrapper before native Init runs. start and getNativeServicePtr each create and Init the
 * shared PbHQSpeedService if it is not there yet, so getHQSpeedService returns null until one of
 * them has run.
 */
package com.galrero.hqspeedunit;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.hqspeedunit.jni.NativeHQSpeedModule;

public class PbHQSpeedModule {

    public static String MODULE_NAME = "pbhqspeedunit";
    public static PbHQSpeedModule instance;
    public NativeHQSpeedModule nativeModule = null;
    public PbAPIManagerInterface apiManager;
    public PbModuleCallbackInterface moduleCallback;
    public PbHQSpeedService service = null;

    public int status;

    public PbHQSpeedModule() {
        nativeModule = new NativeHQSpeedModule();
    }

    static {
        // This runs once, when the class is first initialized, so both libraries are loaded before
        // any instance or its native wrapper exists.
        System.loadLibrary("PoboHQSpeed");
        System.loadLibrary("PoboHQSpeedJNI");
    }

    public static PbHQSpeedModule getInstance() {
        if (instance == null) {
            instance = new PbHQSpeedModule();
        }
        return instance;
    }

    public PbHQSpeedService getHQSpeedService() {
        return service;
    }

    public long getNativeServicePtr() {
        if (service == null) {
            service = PbHQSpeedService.getInstance();
            service.Init();
        }
        return service.getNativeServicePtr();
    }

    /**
     * 模块初始化
     *
     * @return 0 表成功
     */
    public int init(String AppID, int AppKey, PbAPIManagerInterface apiManager, PbModuleCallbackInterface moduleCallback, String pConfigStr) {
        this.apiManager = apiManager;
        this.moduleCallback = moduleCallback;

        // The static instance, not this, is handed over together with apiManager. This happens
        // before native Init, so the wrapper's QueryModule, RegModule and UnRegModule paths
        // already have both if Init reaches them.
        nativeModule.setAPIManagerListener(instance, apiManager);
        return nativeModule.Init(AppID, AppKey, apiManager, moduleCallback, pConfigStr);
    }

    public int modifyParam(String pConfigStr) {
        return nativeModule.ModifyParam(pConfigStr);
    }

    /**
     * 模块启动
     */
    public int start() {
        // The service is created and its Init runs here, unless getNativeServicePtr created it
        // first, which also runs Init.
        if (service == null) {
            service = PbHQSpeedService.getInstance();
            service.Init();
        }
        return nativeModule.Start();
    }

    /**
     * 模块重启动
     */
    public int reStart() {
        return nativeModule.ReStart();
    }

    /**
     * 模块停止
     */
    public int stop() {
        return nativeModule.Stop();
    }

}
