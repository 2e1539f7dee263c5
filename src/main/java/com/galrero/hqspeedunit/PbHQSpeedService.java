/*
 * Java face of the native speed-test service: getInstance creates one shared object on first call,
 * and each method forwards straight to NativeHQSpeedService. PbHQSpeedModule calls Init when it
 * first creates the service.
 */
package com.galrero.hqspeedunit;

import com.galrero.hqspeedunit.jni.NativeHQSpeedService;

public class PbHQSpeedService {

    public static PbHQSpeedService instance;
    public NativeHQSpeedService nativeService = null;

    public PbHQSpeedService() {
        nativeService = new NativeHQSpeedService();
    }

    public static PbHQSpeedService getInstance() {
        if (instance == null) {
            instance = new PbHQSpeedService();
        }
        return instance;
    }

    public long getNativeServicePtr() {
        return nativeService.getNativeHQSpeedServicePtr();
    }

    public int Init() {
        return nativeService.Init();
    }


    public String GetModulName() {
        return nativeService.GetModulName();
    }

    /**
     * 获取版本号
     */
    public int GetVersion() {
        return nativeService.GetVersion();
    }

    /**
     * run状态
     */
    public int GetRunStatus() {
        return nativeService.GetRunStatus();
    }

    public int RunSpeedTest(String pszJson) {
        return nativeService.RunSpeedTest(pszJson);
    }

    /**
     * outJson is a buffer owned by the caller, and maxlen is passed alongside it unchanged; the
     * native int result is returned as is.
     */
    public int GetServerList(String inJson, byte[] outJson, int maxlen) {
        return nativeService.GetServerList(inJson, outJson, maxlen);
    }
}
