/*
 * Java side of the native general module. It declares natives for the module lifecycle and a
 * security calculation, plus Java methods that forward module query, registration and
 * unregistration to the API manager stored by setAPIManagerListener. That setter has to run before
 * QueryModule, RegModule or UnRegModule, since each of them calls through apiManager.
 */
package com.galrero.generalmodule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.commutils.platModule.PbModuleObject;

public class NativePbGeneralModule {
    //和C/C++核心交互的接口指针，由JNI模块维护(内部结构在本地模块中)
    public long mNativeGeneralServicePtr;

    //通用模块管理器命令接口
    public PbAPIManagerInterface apiManager;

    //通用模块接口
    public PbGeneralModule generalModule;

    //模块初始化
    public native int Init(String strAppRoot, int gmtOffset, PbAPIManagerInterface pbAPIManagerInterface, PbModuleCallbackInterface pbModuleCallbackInterface, String userDir);

    //模块参数设置与加载
    public native int ModifyParam(String param);

    //模块数据复位
    public native int ReStart();

    //开始运行
    public native int Start();

    //结束运行
    public native int Stop();

    //安全计算
    public native String GetSecurityCalResult(String strPubKey, int iBlockSize, int iFlags, String strCal);

    public void setAPIManagerListener(PbGeneralModule mainModuleService, PbAPIManagerInterface pbAPIManagerInterface){
        apiManager = pbAPIManagerInterface;
        generalModule = mainModuleService;
    }

    /**
     * PbModuleObject serves as an out-parameter holder: the manager stores the found module in
     * mModuleObj, which is what gets returned.
     */
    public Object QueryModule(String strModuleName, int iVersion) {
        PbModuleObject object = new PbModuleObject();
        apiManager.QueryModule(strModuleName, iVersion , object);
        return object.mModuleObj;
    }

    @SuppressWarnings("SameReturnValue")
    public int RegModule(String strModuleName, int iVersion, Object pModuleObj ) {
        // Falls back to the shared module when no listener has set one. The service passed on
        // comes from getGeneralService(), which stays null until start() or getNativeServicePtr()
        // has created it.
        if (generalModule == null) {
            generalModule = PbGeneralModule.getInstance();
        }
        PbGeneralService mainService = generalModule.getGeneralService();
        return apiManager.RegModule(strModuleName, iVersion , mainService);
    }

    @SuppressWarnings("SameReturnValue")
    public int UnRegModule(String strModuleName, int iVersion, Object pModuleObj ) {
        if (generalModule == null) {
            generalModule = PbGeneralModule.getInstance();
        }
        PbGeneralService mainService = generalModule.getGeneralService();
        return apiManager.UnRegModule(strModuleName, iVersion, mainService);
    }
}
