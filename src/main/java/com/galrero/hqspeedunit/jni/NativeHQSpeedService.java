/*
 * Declares the native speed-test service calls; getNativeHQSpeedServicePtr returns the stored
 * pointer field, which PbHQSpeedService passes on as the service pointer.
 */
package com.galrero.hqspeedunit.jni;

public class NativeHQSpeedService {

    public long mNativeHQSpeedServicePtr;

    public long getNativeHQSpeedServicePtr() {
        return mNativeHQSpeedServicePtr;
    }

    public native int Init();

    public native String GetModulName();

    /**
     * 获取版本号
     */
    public native int GetVersion();

    /**
     * run状态
     */
    public native int GetRunStatus();

    public native int RunSpeedTest(String pszJson);

    public native int GetServerList(String inJson, byte[] outJson, int maxlen);

}
