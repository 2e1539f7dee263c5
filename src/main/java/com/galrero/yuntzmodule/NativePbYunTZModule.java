/*
 * JNI bridge for the YunTZ module, mirroring the update module's bridge: native methods drive the
 * lifecycle, while RegModule, UnRegModule and QueryModule go through the stored
 * PbAPIManagerInterface, which setAPIManagerListener must supply first.
 */
package com.galrero.yuntzmodule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.commutils.platModule.PbModuleObject;

public class NativePbYunTZModule {

    private PbAPIManagerInterface apiManager;
    private PbYunTZModule yunTZModule;
    /**
     * Never assigned in Java here, so it stays 0 unless native code writes it.
     */
    public long mNativeYTZServicePtr;

    public NativePbYunTZModule(){

    }

    public native int Init(String dataPath, int priority, PbAPIManagerInterface apiManager, PbModuleCallbackInterface callback, String params);

    public native int Start();

    public native int Stop();

    public native int ReStart();

    public native int ModifyParam(String params);

    public int RegModule(String moduleName, int id, Object ptrModuleObject) {

        int result = 0;
        if(yunTZModule == null){
            yunTZModule = PbYunTZModule.getInstance();
        }
        // Registers the request service taken from the module, which stays null until
        // PbYunTZModule.start or getNativeServicePtr creates it.
        result = apiManager.RegModule(moduleName, id, yunTZModule.getYTZService());

        return result;
    }

    public int UnRegModule(String moduleName, int id, Object ptrModuleObject) {
        int result = 0;

        if(yunTZModule == null){
            yunTZModule = PbYunTZModule.getInstance();
        }
        result = apiManager.UnRegModule(moduleName, id, yunTZModule.getYTZService());

        return result;
    }

    public Object QueryModule(String destModuleName, int destModuleId) {
        // The holder is an out-parameter, and the result is whatever the manager left in
        // mModuleObj.
        PbModuleObject object = new PbModuleObject();
        apiManager.QueryModule(destModuleName, destModuleId, object);

        return object.mModuleObj;
    }

    public void setAPIManagerListener(PbYunTZModule yunTZModule, PbAPIManagerInterface apiManager){
        this.apiManager = apiManager;
        this.yunTZModule = yunTZModule;
    }
}
