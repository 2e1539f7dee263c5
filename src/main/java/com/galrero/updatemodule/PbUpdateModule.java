/*
 * Singleton front end of the update module: it loads the native libraries, passes lifecycle calls
 * to a NativePbUpdateModule and owns the lazily created PbUpdateService. init must come first,
 * because it gives the native bridge the API manager that RegModule, UnRegModule and QueryModule
 * need. start then creates and initialises the service once before calling native Start. stop,
 * reStart and modifyParam return the native result as-is.
 */
package com.galrero.updatemodule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

public class PbUpdateModule {

    private static PbUpdateModule instance;
    private PbAPIManagerInterface apiManager;
    private PbModuleCallbackInterface callback;
    private int status;

    private NativePbUpdateModule nativeModule = null;
    private PbUpdateService updateService = null;
    private boolean updateServiceInited = false;

    static {
        // The block runs once, when the class is initialised and before any constructor, so the
        // NativePbUpdateModule made in the constructor finds its natives loaded. A failed load is
        // swallowed, and a later native call then throws UnsatisfiedLinkError.
        try{
            System.loadLibrary("PoboUpdateData");
            System.loadLibrary("PoboUpdateDataJNI");
        }catch (Throwable e){

        }
    }
    public PbUpdateModule(){
        nativeModule = new NativePbUpdateModule();
    }

    public static PbUpdateModule getInstance() {
        if (instance == null) {
            instance = new PbUpdateModule();
        }
        return instance;
    }

    public long getNativeServicePtr(){
        if(updateService == null){
            updateService = PbUpdateService.getInstance();
        }
        return updateService.getNativeServicePtr();
    }

    public PbUpdateService getUpdateService() {
        // Null until getNativeServicePtr or start has run.
        return updateService;
    }

    public int init(String dataPath, int priority, PbAPIManagerInterface apiManager, PbModuleCallbackInterface callback, String params) {
        int result = -1;

        this.apiManager = apiManager;
        this.callback = callback;

        nativeModule.setAPIManagerListener(instance, apiManager);
        result = nativeModule.Init(dataPath, priority, apiManager, callback, params);

        return result;
    }

    public int start(){
        int result = 0;
        // The service is created and initialised once; getNativeServicePtr only creates it without
        // calling Init, so Init is tracked separately and runs here on the first start.
        if(updateService == null) {
            updateService = PbUpdateService.getInstance();
        }
        if(!updateServiceInited) {
            updateService.Init();
            updateServiceInited = true;
        }

        // A repeated start skips both steps above and only calls native Start again.
        result = nativeModule.Start();

        return result;
    }

    public int stop(){
        int searchId = -1;

        searchId = nativeModule.Stop();

        return searchId;
    }

    public int reStart(){
        int result = nativeModule.ReStart();

        return result;
    }

    public int modifyParam(String params){
        return nativeModule.ModifyParam(params);
    }
}
