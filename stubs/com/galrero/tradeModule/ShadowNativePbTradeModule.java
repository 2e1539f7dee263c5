package com.galrero.tradeModule;

import com.galrero.commutils.platModule.PbAPIManagerInterface;
import com.galrero.commutils.platModule.PbModuleCallbackInterface;

import net.minidev.json.JSONObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the native trade module (libPoboTrade/libPoboTradeJNI behind NativePbTradeModule),
 * a Robolectric shadow: Init keeps the API manager, the callback and the request service, Start
 * registers the service as "PbModuleTrade" and runs the module's thread, which delivers the
 * answers of the trade stand-in server (TradeStandInServer) and checks open entrusts for fills
 * every second, pushing 56004 (orders, deals and positions changed) and the order report 56005 of
 * each fill to the links of an account that changed. ModifyParam takes the module's settings
 * (JSON): LogPath is the folder where the module writes its operation log, one file a login type,
 * account and day (loginType_account_yyyyMMdd.log), a line for each answer it delivers.
 */
@Implements(className = "com.galrero.tradeModule.NativePbTradeModule", isInAndroidSdk = false)
public class ShadowNativePbTradeModule {

    static final int MODULE_ID = 90002;
    static PbAPIManagerInterface apiManager;
    static PbModuleCallbackInterface callback;
    static Object requestService;
    static ScheduledThreadPoolExecutor thread;
    static volatile String logPath;

    @Implementation
    protected int Init(byte[] moduleName, int moduleNameDataLen, int logIndex, Object pbSrvLibAPI, Object pbNotifyCenter,
                       Object pbRequestService, Object moduleSection) {
        apiManager = (PbAPIManagerInterface) pbSrvLibAPI;
        callback = (PbModuleCallbackInterface) pbNotifyCenter;
        requestService = pbRequestService;
        return 0;
    }

    @Implementation
    protected int Start() {
        if (apiManager == null) {
            return -1;
        }
        synchronized (ShadowNativePbTradeModule.class) {
            if (thread == null || thread.isShutdown()) {
                thread = new ScheduledThreadPoolExecutor(1, r -> {
                    Thread t = new Thread(r, "trade-standin");
                    t.setDaemon(true);
                    return t;
                });
                thread.scheduleWithFixedDelay(ShadowNativePbTradeModule::fills, 1, 1, TimeUnit.SECONDS);
            }
        }
        return apiManager.RegModule("PbModuleTrade", 0, requestService);
    }

    @Implementation
    protected int Stop() {
        if (thread != null) {
            thread.shutdownNow();
        }
        return apiManager == null ? -1 : apiManager.UnRegModule("PbModuleTrade", 0, requestService);
    }

    @Implementation
    protected int Restart() {
        Stop();
        return Start();
    }

    @Implementation
    protected int ModifyParam(Object moduleParam) {
        Object o = net.minidev.json.JSONValue.parse(String.valueOf(moduleParam));
        if (o instanceof JSONObject && ((JSONObject) o).getAsString("LogPath") != null) {
            logPath = ((JSONObject) o).getAsString("LogPath");
        }
        return 0;
    }

    static void fills() {
        Map<TradeStandInServer.Entrust, TradeStandInServer.Account> filled;
        try {
            filled = TradeStandInServer.get().checkFills();
        } catch (RuntimeException e) {
            e.printStackTrace();      // a failed round must not end the periodic check
            return;
        }
        for (TradeStandInServer.Account a : new LinkedHashSet<>(filled.values())) {
            for (int cid : TradeStandInServer.get().cids(a)) {
                changed(cid, "3");
                changed(cid, "5");
                push(cid, 6012, TradeStandInServer.row("1", "0"));
            }
        }
        for (Map.Entry<TradeStandInServer.Entrust, TradeStandInServer.Account> f : filled.entrySet()) {
            report(f.getValue(), f.getKey().no);
        }
    }

    /** Pushes the order report 56005 of entrust no (its row as filled or cancelled) to the account's links. */
    static void report(TradeStandInServer.Account a, String no) {
        JSONObject row = TradeStandInServer.get().report(a, no);
        for (int cid : TradeStandInServer.get().cids(a)) {
            push(cid, 56005, row);
        }
    }

    /** Tells a link that its data changed: 56004 with what (1 orders, 3 orders and deals, 5 positions). */
    static void changed(int cid, String what) {
        push(cid, 56004, TradeStandInServer.row("1", "0", "223", what));
    }

    /**
     * Waits, at most maxMs of real time, until no answer is due on the module's thread (the periodic fill check
     * aside), so that a test on a loaded machine does not take a late thread for a missing answer.
     */
    public static void drain(long maxMs) {
        ScheduledThreadPoolExecutor t = thread;
        for (long end = System.currentTimeMillis() + maxMs; t != null && !t.isShutdown() && System.currentTimeMillis() < end && due(t); ) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    static boolean due(ScheduledThreadPoolExecutor t) {
        if (t.getActiveCount() > 0) {
            return true;
        }
        for (Runnable r : t.getQueue()) {
            RunnableScheduledFuture<?> f = (RunnableScheduledFuture<?>) r;
            if (!f.isPeriodic() && f.getDelay(TimeUnit.MILLISECONDS) <= 2 * ShadowNativePbTradeRequestService.LATENCY) {
                return true;
            }
        }
        return false;
    }

    /** Runs r on the module's thread after delay ms (nothing runs while the module is stopped). */
    static void post(Runnable r, long delay) {
        ScheduledExecutorService t = thread;
        if (t != null && !t.isShutdown()) {
            t.schedule(r, delay, TimeUnit.MILLISECONDS);
        }
    }

    static void answer(int cid, int owner, int receiver, int requestNo, int funcNo, JSONObject json) {
        if (callback == null) {
            return;
        }
        String data = json.toJSONString();
        long error = (long) Double.parseDouble(json.getAsString("1"));
        log(cid, "answer " + funcNo + " error " + error);
        callback.DataAllReturn(MODULE_ID, cid, owner, receiver, requestNo, funcNo, error, 1,
                data.getBytes(StandardCharsets.UTF_8).length, data);
    }

    static void push(int cid, int funcNo, JSONObject json) {
        if (callback == null) {
            return;
        }
        String data = json.toJSONString();
        callback.DataPush(MODULE_ID, cid, funcNo, data.getBytes(StandardCharsets.UTF_8).length, data);
    }

    /** Appends a timed line to the log file of link cid's account for today (nothing before a login or without LogPath). */
    static synchronized void log(int cid, String line) {
        TradeStandInServer.Connection c = TradeStandInServer.get().connection(cid);
        if (logPath == null || c == null || c.account == null) {
            return;
        }
        java.time.ZonedDateTime now = java.time.ZonedDateTime.now(TradeStandInServer.ZONE);
        java.io.File f = new java.io.File(logPath, c.loginType + "_" + c.account.account + "_"
                + now.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE).substring(0, 8) + ".log");
        try (java.io.Writer w = new java.io.OutputStreamWriter(new java.io.FileOutputStream(f, true), StandardCharsets.UTF_8)) {
            w.write(now.toLocalTime().withNano(0) + " " + line + "\n");
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }
}
