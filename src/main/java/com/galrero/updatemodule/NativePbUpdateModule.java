/*
 * JNI bridge for the update module: the native methods drive its lifecycle, while RegModule,
 * UnRegModule and QueryModule forward to the stored PbAPIManagerInterface. setAPIManagerListener
 * must run before any of those three, because each one dereferences apiManager.
 */
package com.galrero.updatemodule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.commutils.platModule.PbModuleObject;

public class NativePbUpdateModule {

    private PbAPIManagerInterface apiManager;
    private PbUpdateModule updateModule;
    /**
     * No Java code in these classes assigns this field, so it stays 0 unless the native side
     * writes it.
     */
    public long mNativeUpdateServicePtr;

    public NativePbUpdateModule(){

    }

    public native int Init(String dataPath, int priority, PbAPIManagerInterface apiManager, PbModuleCallbackInterface callback, String params);

    public native int Start();

    public native int Stop();

    public native int ReStart();

    public native int ModifyParam(String params);

    public int RegModule(String moduleName, int id, Object ptrModuleObject) {

        int result = 0;
        if(updateModule == null){
            updateModule = PbUpdateModule.getInstance();
        }
        // The object registered is the module's update service, not an argument, and it is null
        // until PbUpdateModule.start or getNativeServicePtr creates it.
        result = apiManager.RegModule(moduleName, id, updateModule.getUpdateService());

        return result;
    }

    public int UnRegModule(String moduleName, int id, Object ptrModuleObject) {
        int result = 0;

        if(updateModule == null){
            updateModule = PbUpdateModule.getInstance();
        }
        result = apiManager.UnRegModule(moduleName, id, updateModule.getUpdateService());

        return result;
    }

    public Object QueryModule(String destModuleName, int destModuleId) {
        // A fresh holder serves as an out-parameter: the manager's return value is dropped, and
        // the result is whatever the manager left in mModuleObj.
        PbModuleObject object = new PbModuleObject();
        apiManager.QueryModule(destModuleName, destModuleId, object);

        return object.mModuleObj;
    }

    public void setAPIManagerListener(PbUpdateModule updateModule, PbAPIManagerInterface apiManager){
        this.apiManager = apiManager;
        this.updateModule = updateModule;
    }
}
