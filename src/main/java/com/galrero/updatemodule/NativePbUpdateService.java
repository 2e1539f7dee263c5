/*
 * JNI peer of the update service: its methods are native, and PbUpdateService keeps one instance
 * and forwards calls to it unchanged.
 */
package com.galrero.updatemodule;

public class NativePbUpdateService {
    /**
     * Read by getNativeUpdateServicePtr; no Java code here assigns it, so it is 0 unless native
     * code sets it.
     */
    public long mNativeUpdateServicePtr;

    public NativePbUpdateService(){

    }

    public long getNativeUpdateServicePtr() {
        return mNativeUpdateServicePtr;
    }

    public native int Init();

    public native String GetModulName();

    public native int GetVersion();

    public native int GetRunStatus();

    public native int RequestVersionCheck(int nType, int differId, String configPath);

    public native int RequestDownloadResource(int nType, int differId, String configPath);

    public native int BeginUpdate(int nType, String configPath);

    public native int RequestUpdateResource(int nType,int differId, String configPath);

    public native int ResetUpdateStep(String configPath);

    public native int RequestUpdateFeedback(int nType, int differId, String configPath);

    public native int EndUpdate(String configPath);

    public native int GetUpdateAppInfo(byte[] sResult, int nType, String configPath);


}
