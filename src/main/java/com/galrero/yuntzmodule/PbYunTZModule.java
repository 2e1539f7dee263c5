/*
 * Singleton front end of the YunTZ module: it loads two native libraries, passes lifecycle calls
 * to a NativePbYunTZModule and owns the lazily created PbYunTZRequestService. init must run first
 * so the bridge holds the API manager before RegModule, UnRegModule or QueryModule dereference it.
 * start creates and initialises the request service once, then calls native Start. stop, reStart
 * and modifyParam hand back the native result unchanged.
 */
package com.galrero.yuntzmodule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

public class PbYunTZModule {

    private static PbYunTZModule instance;
    private PbAPIManagerInterface apiManager;
    private PbModuleCallbackInterface callback;
    private int status;

    private NativePbYunTZModule nativeModule = null;
    private PbYunTZRequestService requestService = null;
    private boolean requestServiceInited = false;

    static {
        // The block runs once, when the class is initialised and before any constructor, so the
        // bridge built in the constructor finds its natives loaded. A load failure is caught and
        // dropped, and the first native call afterwards throws UnsatisfiedLinkError.
        try{
            System.loadLibrary("PoboYTZData");
            System.loadLibrary("PoboYTZDataJNI");
        }catch (Throwable e){

        }
    }
    public PbYunTZModule(){
        nativeModule = new NativePbYunTZModule();
    }

    public static PbYunTZModule getInstance() {
        if (instance == null) {
            instance = new PbYunTZModule();
        }
        return instance;
    }

    public long getNativeServicePtr(){
        if(requestService == null){
            requestService = PbYunTZRequestService.getInstance();
        }
        return requestService.getNativeServicePtr();
    }

    public PbYunTZRequestService getYTZService() {
        // Null until getNativeServicePtr or start has run.
        return requestService;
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
        // getNativeServicePtr may create the service without Init, so Init is tracked separately
        // and runs here on the first start.
        if(requestService == null) {
            requestService = PbYunTZRequestService.getInstance();
        }
        if(!requestServiceInited) {
            requestService.Init();
            requestServiceInited = true;
        }

        // On later calls both steps above are skipped and only native Start runs again.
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
