/*
 * Singleton wrapper around one NativePbUpdateService: apart from the constructor and getInstance,
 * each method forwards its arguments to the matching peer call and returns the result unchanged.
 * PbUpdateModule.start calls Init once on the shared instance, and NativePbUpdateModule registers
 * this same instance with the API manager.
 */
package com.galrero.updatemodule;

public class PbUpdateService {
    private static PbUpdateService instance;
    private NativePbUpdateService nativeService = null;

    public PbUpdateService(){
        // The field initializer has already set nativeService to null, so this test always passes
        // and each PbUpdateService makes its own native peer.
        if(nativeService == null) {
            nativeService = new NativePbUpdateService();
        }
    }

    public static PbUpdateService getInstance() {
        if (instance == null) {
            instance = new PbUpdateService();
        }
        return instance;
    }

    public long getNativeServicePtr(){
        // Reads the peer's field directly, so the value is 0 until native code sets it.
        return nativeService.getNativeUpdateServicePtr();
    }

    public int Init(){
        int nRet = nativeService.Init();

        return nRet;
    }

    public String GetModulName(){
        return nativeService.GetModulName();
    }

    public int GetVersion(){
        return nativeService.GetVersion();
    }

    public int GetRunStatus(){
        return nativeService.GetRunStatus();
    }

    public int RequestVersionCheck(int nType, int differId, String configPath){
        return nativeService.RequestVersionCheck(nType, differId, configPath);
    }

    public int RequestDownloadResource(int nType, int differId, String configPath){
        return nativeService.RequestDownloadResource(nType, differId, configPath);
    }

    public int BeginUpdate(int nType, String configPath){
        return nativeService.BeginUpdate(nType, configPath);
    }

    public int RequestUpdateResource(int nType,int differId, String configPath){
        return nativeService.RequestUpdateResource(nType, differId, configPath);
    }

    public int ResetUpdateStep(String configPath){
        return nativeService.ResetUpdateStep(configPath);
    }

    public int RequestUpdateFeedback(int nType, int differId, String configPath){
        return nativeService.RequestUpdateFeedback(nType, differId, configPath);
    }

    public int EndUpdate(String configPath){
        return nativeService.EndUpdate(configPath);
    }

    public int GetUpdateAppInfo(byte[] sResult, int nType, String configPath){
        // sResult is the caller's own array, handed over as-is.
        return nativeService.GetUpdateAppInfo(sResult, nType, configPath);
    }


}
