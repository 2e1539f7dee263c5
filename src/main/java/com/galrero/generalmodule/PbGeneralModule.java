/*
 * Process-wide entry point to the general module. Loading the class loads both native libraries,
 * and the constructor builds the JNI wrapper, so the natives are bound before first use. init()
 * stores the manager and callback and passes the shared instance to the wrapper. start() creates
 * and initializes the shared service once, then starts the native module.
 */
package com.galrero.generalmodule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

public class PbGeneralModule {
    //模块状态
    public int state;
    //通用模块接口
    public PbGeneralService generalService = null;
    /**
     * Keeps generalService.Init() to a single call however often start() runs.
     */
    private boolean generalServiceInited = false;
    //模块数据指针
    public NativePbGeneralModule nativeModule = null;
    //上层回调接口
    public PbModuleCallbackInterface callback;
    //管理器命令接口
    public PbAPIManagerInterface apiManager;

    public static PbGeneralModule instance;

    public static  PbGeneralModule getInstance() {
        if (instance == null) {
            instance = new PbGeneralModule();
        }
        return instance;
    }

    static
    {
        // Both libraries are loaded in this order when the class is first initialized, which
        // happens before any instance or its wrapper exists.
        System.loadLibrary("PoboGeneral");
        System.loadLibrary("PoboGeneralJNI");
    }

    public PbGeneralModule() {
        nativeModule = new NativePbGeneralModule();
    }

    public int init(String strPath, int iPort, PbAPIManagerInterface pbAPIManagerInterface, PbModuleCallbackInterface pbModuleCallbackInterface, String strUserID)
    {
        this.apiManager = pbAPIManagerInterface;
        this.callback = pbModuleCallbackInterface;
        // Passes the static instance, which is set only by getInstance().
        nativeModule.setAPIManagerListener(instance, apiManager);
        return nativeModule.Init(strPath, iPort, pbAPIManagerInterface, pbModuleCallbackInterface, strUserID);
    }

    public int modifyParam(String param) {
        return nativeModule.ModifyParam(param);
    }

    public int reStart() {
        return nativeModule.ReStart();
    }

    public int start() {
        if (generalService == null) {
            generalService = PbGeneralService.getInstance();
        }
        if (!generalServiceInited) {
            generalService.Init();
            generalServiceInited = true;
        }

        return nativeModule.Start();
    }

    public int stop() {
        return nativeModule.Stop();
    }

    public String GetSecurityCalResult(String strPubKey, int iBlockSize, int iFlags, String strCal) {
        return nativeModule.GetSecurityCalResult(strPubKey, iBlockSize, iFlags, strCal);
    }

    public PbGeneralService getGeneralService() {
        return generalService;
    }

    public long getNativeServicePtr() {
        // Creates the service without calling its Init, unlike start().
        if (generalService == null) {
            generalService = PbGeneralService.getInstance();
        }
        return generalService.getNativeServicePtr();
    }
}
