/*
 * Declares the native lifecycle calls of the speed module and adds Java methods that reach the API
 * manager. QueryModule fills a PbModuleObject holder and returns its object, while RegModule and
 * UnRegModule act on the shared module's service. setAPIManagerListener must run before any of
 * these three, since each one dereferences apiManager.
 */
package com.galrero.hqspeedunit.jni;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqspeedunit.PbHQSpeedModule;

public class NativeHQSpeedModule {

    public long mNativeHQSpeedServicePtr;

    public PbAPIManagerInterface apiManager;
    public PbHQSpeedModule hqSpeedModule;

    /**
     * 模块初始化
     *
     * @return 0 表成功
     */

    public native int Init(String AppID, int AppKey, PbAPIManagerInterface apiManager, PbModuleCallbackInterface moduleCallback, String pConfigStr);

    public native int ModifyParam(String pConfigStr);

    /**
     * 模块启动
     */
    public native int Start();

    /**
     * 模块重启动
     */
    public native int ReStart();

    /**
     * 模块停止
     */
    public native int Stop();

    /**
     * APIManager 查询 HQ 模块
     */
    public Object QueryModule(String name, int type) {
        // The holder is passed to the manager, and whatever the manager left in its mModuleObj is
        // returned.
        PbModuleObject pbModuleObject = new PbModuleObject();
        apiManager.QueryModule(name, type, pbModuleObject);
        return pbModuleObject.mModuleObj;
    }

    /**
     * APIManager 注册模块
     */
    public int RegModule(String strModulName, int nModulType, Object pModuleObj) {
        if (hqSpeedModule == null) {
            hqSpeedModule = PbHQSpeedModule.getInstance();
        }
        // pModuleObj is not used; the object registered is the shared module's service, which
        // stays null until start or getNativeServicePtr has created it.
        return apiManager.RegModule(strModulName, nModulType, hqSpeedModule.getHQSpeedService());
    }

    /**
     * APIManager 注销模块
     */
    public int UnRegModule(String strModulName, int nModulType, Object pModuleObj) {
        if (hqSpeedModule == null) {
            hqSpeedModule = PbHQSpeedModule.getInstance();
        }
        return apiManager.UnRegModule(strModulName, nModulType, hqSpeedModule.getHQSpeedService());
    }

    public void setAPIManagerListener(PbHQSpeedModule hqModule, PbAPIManagerInterface apiManager) {
        this.apiManager = apiManager;
        this.hqSpeedModule = hqModule;
    }

}
