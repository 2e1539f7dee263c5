package com.galrero.yuntzmodule;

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
 * Stand-in for the native cloud-message module (libPoboYTZData/libPoboYTZDataJNI behind
 * NativePbYunTZModule, module 90007), a Robolectric shadow: Init keeps the callback, Start
 * registers the message service as "PbModuleYunTZ" through the module's own RegModule and runs the
 * module's thread, on which the message stand-in (ShadowNativePbYunTZRequestService) answers.
 */
@Implements(className = "com.galrero.yuntzmodule.NativePbYunTZModule", isInAndroidSdk = false)
public class ShadowNativePbYunTZModule {

    static final int MODULE_ID = 90007;
    static PbModuleCallbackInterface callback;
    static ScheduledExecutorService thread;

    @RealObject
    NativePbYunTZModule realObject;

    @Implementation
    protected int Init(String dataPath, int priority, PbAPIManagerInterface apiManager, PbModuleCallbackInterface callback, String params) {
        ShadowNativePbYunTZModule.callback = callback;
        return 0;
    }

    @Implementation
    protected int Start() {
        synchronized (ShadowNativePbYunTZModule.class) {
            if (thread == null || thread.isShutdown()) {
                thread = Executors.newSingleThreadScheduledExecutor(r -> {
                    Thread t = new Thread(r, "ytz-standin");
                    t.setDaemon(true);
                    return t;
                });
            }
        }
        return realObject.RegModule("PbModuleYunTZ", 0, null);
    }

    @Implementation
    protected int Stop() {
        if (thread != null) {
            thread.shutdownNow();
        }
        return realObject.UnRegModule("PbModuleYunTZ", 0, null);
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

    /** Sends the answer of request requestNo (function funcNo) on the module's thread after 20 ms. */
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
