/*
 * Holds a process-wide Application reference and runs one-time startup: cache, logging, optional
 * crash capture, global data, notification clearing and any third-party SDK proxies the factory
 * can create. A wrapper is constructed with the Application, and init() (or initForBrowser(),
 * which calls it) must run before getInstance() is used, since getInstance() throws until
 * isInitCalled is set. APP_STATUS is a static launch-state flag read through isAPPLaunching() and
 * isAppNormal(). reInitApp() finishes all activities, reinitialises through a fresh wrapper and
 * restarts at the startup activity, unless the manifest meta-data turns this off.
 */
package com.galrero.fenrira;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.pbkit.config.local.PbCacheManager;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.fenrira.startup.PbStartupActivity;
import com.galrero.fenrira.startup.pbsdkmodularmanager.PbSDKConst;
import com.galrero.fenrira.startup.pbsdkmodularmanager.PbSDKModular;
import com.galrero.thirdsdkinterface.PbHaiZhengSDKInterface;
import com.galrero.thirdsdkinterface.PbHengShengZTInterface;
import com.galrero.thirdsdkinterface.PbPingAnSDKInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;

public class FenriRaApplication {

    /**
     * Static, so constructing any wrapper overwrites the one reference that getInstance() and
     * reInitApp() read.
     */
    private static Application application;

    public final static int APP_STATUS_KILLED = 0;
    public final static int APP_STATUS_NORMAL = 1;
    public final static int APP_STATUS_LAUNCHING = 2;
    /**
     * Starts as killed; within this class only initForBrowser() assigns it, setting it to normal.
     */
    public static int APP_STATUS = APP_STATUS_KILLED;

    public static boolean isInitCalled = false;

    public static boolean mIsForBrowser = false;

    public static boolean isAPPLaunching() {
        return APP_STATUS == APP_STATUS_LAUNCHING;
    }

    public static boolean isAppNormal() {
        return APP_STATUS == APP_STATUS_NORMAL;
    }

    public static Application getInstance(){
        if (isInitCalled) {
            return application;
        }
        throw new RuntimeException("FenriRaApplication init() is not called in application");
    }

    public FenriRaApplication(Application application){
        this.application = application;
    }

    public void init(){
        Log.i("PBSDK", "pbsdk application init1:"+mIsForBrowser);
        // Set before any getInstance() call below, which would otherwise throw.
        isInitCalled= true;
        PbCacheManager.getInstance().init(getInstance());
        PbLog.setLogCat(false);
        // With an SDK type set, crash capture needs both debug mode and the upload-log switch;
        // with no SDK type, debug mode alone enables it.
        if (!TextUtils.isEmpty(PbSdkData.getInstance().getSdkType())) {
            //崩溃日志收集服务
            if (PbAppConstants.DEBUG_MODE && PbSdkData.getInstance().getUploadLog()) {
                PbCrashHandler.getInstance().init(getInstance());
            }
        } else if (PbAppConstants.DEBUG_MODE) {
            PbCrashHandler.getInstance().init(getInstance());
        }
        PbGlobal.getInstance().init(getInstance());
        // 清除所有的通知栏消息
        if (!mIsForBrowser) {
            // Skipped in browser mode, and any Throwable from the service lookup or cancelAll() is
            // only printed so startup continues.
            try {
                NotificationManager nm = (NotificationManager) getInstance().getSystemService("notification");
                nm.cancelAll();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Each proxy may be null, and each SDK is initialised with the application context only
        // when its proxy was created.
        PbThirdSDKProxyFactory thirdSDKFactory = PbThirdSDKProxyFactory.getInstance();
        PbHaiZhengSDKInterface hzSDKInterface = thirdSDKFactory.createProxy(PbHaiZhengSDKInterface.class);
        if (hzSDKInterface != null){
            hzSDKInterface.initDoubleRecordBase(getInstance().getApplicationContext());
        }
        PbPingAnSDKInterface paSDKinterface = thirdSDKFactory.createProxy(PbPingAnSDKInterface.class);
        if (paSDKinterface != null)
        {
            paSDKinterface.initSparta(getInstance().getApplicationContext());
        }
        PbHengShengZTInterface ztInterface = thirdSDKFactory.createProxy(PbHengShengZTInterface.class);
        if (ztInterface != null) {
            ztInterface.init(getInstance().getApplicationContext());
        }

    }

    public void initForBrowser() {
        Log.i("PBSDK", "pbsdk application initForBrowser");
        // Set before init() so its log line and its notification-clearing check already see
        // browser mode.
        mIsForBrowser = true;

        init();

        Intent intent = new Intent();
        intent.putExtra(PbSDKConst.KEY_MODULAR, PbSDKConst.VALUE_TRUE);
        PbSDKModular.getInstance().saveModularIntent(intent);
        APP_STATUS = APP_STATUS_NORMAL;
    }

    public static void reInitApp() {
        boolean needReinit = true;
        try {
            PackageManager pm = application.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // Only an Integer value of 1 turns reinit off; a missing metaData bundle, a
            // non-Integer value or a failed lookup throws into the empty catch and leaves
            // needReinit true.
            Object obj = bundle.get("meta_no_pb_reinit");
            if (obj != null) {
                int value = (Integer) obj;
                if (value == 1) {
                    needReinit = false;
                }
            }
        } catch (Exception e) {
        }
        if (needReinit) {
            PbActivityStack.getInstance().finishAllActivity();

            // The new wrapper rebinds the static application field to the same instance and reruns
            // the full init sequence.
            FenriRaApplication fenriRaApplication = new FenriRaApplication(application);
            fenriRaApplication.init();

            Intent intent = new Intent(application, PbStartupActivity.class);
            // NEW_TASK is needed to start an activity from the Application context; CLEAR_TASK
            // makes the startup activity the root of a fresh task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        }
    }
}
