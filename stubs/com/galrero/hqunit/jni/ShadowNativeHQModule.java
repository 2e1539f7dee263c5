/*
 * Keeps one Session per Init in a static map keyed by a counter (the map's size plus one, so keys
 * restart at 1 after reset). It writes that key into the real object's mNativeHQModulePtr and
 * mNativeHQServicePtr fields, and ShadowNativeHQService finds the session again through the second
 * of these. Start needs an earlier Init, else it returns -1. It makes a daemon single-thread
 * scheduler that pushes the subscribed quotations every PUSH_PERIOD seconds, then calls the real
 * object's RegModule by reflection. Stop shuts that thread down, sets status 1 and calls
 * UnRegModule. Between tests, reset ends every thread, clears the sessions and ends the app's
 * loops.
 */
package com.galrero.hqunit.jni;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the native quote module (libPoboHQData/libPoboHQDataJNI behind NativeHQModule), a
 * Robolectric shadow: Init keeps the callback and hands the service its session through
 * mNativeHQServicePtr, Start registers the service (RegModule, under "module_name" of the start
 * JSON, else "PbModuleHQ") and runs the module's own thread, which answers requests and pushes
 * quotations of the subscribed codes every few seconds. The quote server is HQStandInMarket.
 */
@Implements(className = "com.galrero.hqunit.jni.NativeHQModule", isInAndroidSdk = false)
public class ShadowNativeHQModule {

    /** One running module (90000, or 90009 for the second link): its link, requests and subscriptions. */
    public static class Session {
        public int moduleId;
        public String name = "PbModuleHQ";
        public String workPath = "";
        public String serverCfg = "hqserver.cfg";
        public PbModuleCallbackInterface callback;
        public volatile int status = 1;
        public String login;
        public final AtomicInteger requestNo = new AtomicInteger();
        /** owner/receiver → "market,code" of what it subscribed. */
        public final Map<Long, Set<String>> subscribed = new LinkedHashMap<>();
        /** "market,code" → push types (11 trend, 12 tick, 13 K-line) asked for it. */
        public final Map<String, Set<Integer>> queried = new HashMap<>();
        public ScheduledExecutorService thread;

        public void post(Runnable r) {
            later(r, 0);
        }

        public void later(Runnable r, long millis) {
            if (thread != null && !thread.isShutdown()) {
                thread.schedule(r, millis, TimeUnit.MILLISECONDS);
            }
        }
    }

    static final Map<Long, Session> sessions = new HashMap<>();
    /** Seconds between two quotation pushes. */
    static final int PUSH_PERIOD = 3;

    @RealObject
    private Object realObject;
    private Session session;

    static Session session(long ptr) {
        synchronized (sessions) {
            return sessions.get(ptr);
        }
    }

    /** Between two tests: the modules' threads end and their sessions go. */
    @Resetter
    public static void reset() {
        synchronized (sessions) {
            for (Session s : sessions.values()) {
                if (s.thread != null) {
                    s.thread.shutdownNow();
                }
            }
            sessions.clear();
        }
        endAppLoops();
    }

    /**
     * The next test is a new process: the app's message loops (which deliver this module's data, and
     * which each start of the app in this JVM would run once more on the same queues) stop, and the
     * next start builds them anew.
     */
    static void endAppLoops() {
        try {
            Class<?> ui = Class.forName("com.galrero.uimanager.uicontroll.PbUIManager");
            java.lang.reflect.Field instance = ui.getDeclaredField("instance");
            instance.setAccessible(true);
            if (instance.get(null) != null) {
                ui.getMethod("stopLoop").invoke(instance.get(null));
                instance.set(null, null);
            }
            Class<?> modules = Class.forName("com.galrero.pbkit.module.PbModuleController");
            Object controller = modules.getMethod("getInstance").invoke(null);
            modules.getMethod("registerDataCallBack", Class.forName("com.galrero.pbkit.dataloop.PbUICallbackInterface"))
                    .invoke(controller, (Object) null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected int Init(String strArgs, int nLen, PbAPIManagerInterface objParam,
                       PbModuleCallbackInterface objcallback, String ujson) {
        session = new Session();
        session.moduleId = nLen;
        session.callback = objcallback;
        session.workPath = strArgs == null ? "" : strArgs;
        try {
            JSONObject param = (JSONObject) JSONValue.parse(ujson);
            if (param != null && param.get("module_name") != null) {
                session.name = (String) param.get("module_name");
            }
            if (param != null && param.get("hq_server_cfg") != null) {
                session.serverCfg = (String) param.get("hq_server_cfg");
            }
        } catch (Exception e) {
            // a start JSON that doesn't parse keeps the defaults
        }
        long ptr;
        synchronized (sessions) {
            ptr = sessions.size() + 1;
            sessions.put(ptr, session);
        }
        setField("mNativeHQModulePtr", ptr);
        setField("mNativeHQServicePtr", ptr);
        return 0;
    }

    @Implementation
    protected int Start() {
        if (session == null) {
            return -1;
        }
        if (session.thread == null || session.thread.isShutdown()) {
            session.thread = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "hq-standin-" + session.moduleId);
                t.setDaemon(true);
                return t;
            });
            session.thread.scheduleAtFixedRate(() -> ShadowNativeHQService.pushSubscribed(session),
                    PUSH_PERIOD, PUSH_PERIOD, TimeUnit.SECONDS);
        }
        return call("RegModule", session.name);
    }

    @Implementation
    protected int Stop() {
        if (session == null) {
            return -1;
        }
        if (session.thread != null) {
            session.thread.shutdownNow();
        }
        session.status = 1;
        return call("UnRegModule", session.name);
    }

    @Implementation
    protected int ReStart() {
        Stop();
        return Start();
    }

    @Implementation
    protected int ModifyParam(String objParam) {
        return 0;
    }

    private void setField(String name, long value) {
        try {
            realObject.getClass().getField(name).setLong(realObject, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** RegModule / UnRegModule of the Java side, as the native module calls them back. */
    private int call(String method, String name) {
        try {
            return (Integer) realObject.getClass().getMethod(method, String.class, int.class, Object.class)
                    .invoke(realObject, name, 0, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
