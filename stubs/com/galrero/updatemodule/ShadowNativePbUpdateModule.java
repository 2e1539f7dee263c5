package com.galrero.updatemodule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

import net.minidev.json.JSONObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the native update module (libPoboUpdateData/libPoboUpdateDataJNI behind
 * NativePbUpdateModule, module 90006), a Robolectric shadow: Init keeps the callback and the
 * module's data path (the folder of VersionConfig.cfg), Start registers the update service as
 * "PbModuleUpgrade" through the module's own RegModule and runs the module's thread, on which the
 * update stand-in (ShadowNativePbUpdateService) answers its requests.
 */
@Implements(className = "com.galrero.updatemodule.NativePbUpdateModule", isInAndroidSdk = false)
public class ShadowNativePbUpdateModule {

    static final int MODULE_ID = 90006;
    static PbModuleCallbackInterface callback;
    static String dataPath = "";
    static ScheduledExecutorService thread;

    @RealObject
    NativePbUpdateModule realObject;

    @Implementation
    protected int Init(String dataPath, int priority, PbAPIManagerInterface apiManager, PbModuleCallbackInterface callback, String params) {
        ShadowNativePbUpdateModule.dataPath = dataPath == null ? "" : dataPath;
        ShadowNativePbUpdateModule.callback = callback;
        return 0;
    }

    @Implementation
    protected int Start() {
        synchronized (ShadowNativePbUpdateModule.class) {
            if (thread == null || thread.isShutdown()) {
                thread = Executors.newSingleThreadScheduledExecutor(r -> {
                    Thread t = new Thread(r, "update-standin");
                    t.setDaemon(true);
                    return t;
                });
            }
        }
        return realObject.RegModule("PbModuleUpgrade", 0, null);
    }

    @Implementation
    protected int Stop() {
        if (thread != null) {
            thread.shutdownNow();
        }
        return realObject.UnRegModule("PbModuleUpgrade", 0, null);
    }

    @Implementation
    protected int ReStart() {
        Stop();
        return Start();
    }

    @Implementation
    protected int ModifyParam(String params) {
        return 0;
    }

    /** Sends the answer of request requestNo (function funcNo) on the module's thread after 20 ms, as over a network. */
    static void answer(int requestNo, int funcNo, JSONObject json) {
        ScheduledExecutorService t = thread;
        if (t == null || t.isShutdown() || callback == null) {
            return;
        }
        String data = json.toJSONString();
        t.schedule(() -> callback.DataAllReturn(MODULE_ID, 0, 0, 0, requestNo, funcNo, 0, 1,
                data.getBytes(StandardCharsets.UTF_8).length, data), 20, TimeUnit.MILLISECONDS);
    }
}
