/*
 * Runs the app's startup sequence. It builds a graph of startup tasks (home decoration, batch
 * download, an optional config center, and upgrade), hands it to PbAlphaManager, and passes task
 * progress and upgrade states to a PbStartupUIListener. init must run before
 * configStartupTaskAndStart, because it stores the context that is passed to
 * PbAlphaManager.getInstance and sets the listener. The inner listeners and the project-finish
 * callback share currentAction and uiListener with the outer class. Reported progress climbs
 * through 10, 20, 30 and 50 as stages complete.
 */
package com.galrero.pbkit.startup.internal;

import android.content.Context;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.pbjg.PbJgManager;
import com.galrero.pbkit.startup.PbIStartupTaskListener;
import com.galrero.pbkit.startup.PbStartBatchDownloadTask;
import com.galrero.pbkit.startup.PbStartConfigCenterTask;
import com.galrero.pbkit.startup.PbStartHomeDecorateTask;
import com.galrero.pbkit.startup.PbStartUpgradeTask;
import com.galrero.pbkit.startup.PbStartupController;
import com.galrero.pbkit.startup.PbStartupUIListener;
import com.galrero.pbkit.startup.task.OnPbGetMonitorRecordCallback;
import com.galrero.pbkit.startup.task.OnPbProjectExecuteListener;
import com.galrero.pbkit.startup.task.PbAlphaManager;
import com.galrero.pbkit.startup.task.PbProject;
import com.galrero.pbkit.upgrade.PbConfigCenterUtils;
import com.galrero.pbkit.upgrade.PbIUpgradeStateListener;
import com.galrero.pbkit.upgrade.PbUpgradeManager;
import com.galrero.pbkit.upgrade.PbUpgradeUIDef;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.Map;

import net.minidev.json.JSONObject;

public class PbStartupControllerImpl implements PbStartupController {
    private static final String logTag = "PbStartupControllerImpl";

    /**
     * Moves from resource init to PB_CONFIG_CENTER or PB_BATCH_DOWNLOAD as those tasks finish, and
     * to PB_UPGRADE_FINISH when the whole project ends; setCurrentStartupAction can also overwrite
     * it.
     */
    private STARTUP_ACTION currentAction = STARTUP_ACTION.PB_APP_RES_INIT;
    /**
     * Null until init stores it.
     */
    private Context context;

    /**
     * Null until init; most callbacks check it for null before use.
     */
    private PbStartupUIListener uiListener;

    private StartupTaskListener taskListener;

    public PbStartupControllerImpl() {
    }

    @Override
    public void configStartupTaskAndStart(boolean bNeedConfigCenter) {
        PbProject.Builder builder=new PbProject.Builder();

        // Recreated on each call and shared by the batch-download and config-center tasks, so both
        // report through the same listener.
        taskListener = new StartupTaskListener();

        // No predecessor is declared for this task here.
        PbStartHomeDecorateTask theme = new PbStartHomeDecorateTask("HomeDecorate");
        builder.add(theme);

        PbStartBatchDownloadTask downloadTask = new PbStartBatchDownloadTask("BatchDownload", taskListener);
        builder.add(downloadTask);

        PbStartUpgradeTask upgrade;
        PbStartConfigCenterTask configCenter;
        // With the config center, upgrade waits for both config center and batch download; without
        // it, upgrade waits only for batch download.
        if(bNeedConfigCenter) {
            configCenter = new PbStartConfigCenterTask("ConfigCenter", taskListener);
            builder.add(configCenter);

            upgrade = new PbStartUpgradeTask("Upgrade", new UpgradeStateListener());
            builder.add(upgrade).after(configCenter, downloadTask);
        }
        else {
            upgrade = new PbStartUpgradeTask("Upgrade", new UpgradeStateListener());
            builder.add(upgrade).after(downloadTask);
        }

        builder.setProjectName("pobostartup");

        builder.setOnProjectExecuteListener(new OnPbProjectExecuteListener() {
            @Override
            public void onProjectStart() {
                PbLog.d(logTag, "ProjectExecuteListener onProjectStart ");
            }

            @Override
            public void onTaskFinish(String taskName) {
                PbLog.d(logTag, "ProjectExecuteListener onTaskFinish " + taskName);
                if (uiListener != null) {
                    uiListener.onTaskFinish(taskName);
                }
            }

            @Override
            public void onProjectFinish() {
                PbLog.d(logTag, "ProjectExecuteListener onProjectFinish ");
                // Reads the config-center JSON from packaged resources and compares it with the
                // JSON already cached in PbGlobalData.
                JSONObject jsonObject = PbConfigCenterUtils.getInstance(PbGlobalData.getInstance().getContext())
                        .readConfigCenterInPbRes();
                PbConfigCenterUtils.getInstance(PbGlobalData.getInstance().getContext())
                        .compareAndCacheInGlobalData(jsonObject, PbGlobalData.getInstance().getConfigCenterJson());
                /**
                 * 读好配置中心后，开始选择交易，资讯，港股服务器。
                 */
                if(PbGlobalData.getInstance().isAPPPoboZSCF()==true) {
                    // Each server choice is retried up to 3 times and stops at the first true
                    // result; for example, results false then true mean 2 calls. The trade-market
                    // choice runs only when the HK public flag is set.
                    int repeatCount = 3;
                    int chooseCount = 0;
                    boolean bTradeResult = false;
                    while (!bTradeResult && chooseCount < repeatCount) {
                        bTradeResult = PbJgManager.getInstance().processJGTradeServer(PbJgManager.getInstance().getChosenJGID());
                        chooseCount++;
                    }
                    chooseCount = 0;
                    bTradeResult = false;
                    while (!bTradeResult && chooseCount < repeatCount) {
                        bTradeResult = PbJgManager.getInstance().processJGYTZServer(PbJgManager.getInstance().getChosenJGID());
                        chooseCount++;
                    }
                    if (PbGlobalData.getInstance().isAppHKWaiPanPublic()) {
                        chooseCount = 0;
                        bTradeResult = false;
                        while (!bTradeResult && chooseCount < repeatCount) {
                            bTradeResult = PbJgManager.getInstance().processJGTradeMarket(PbJgManager.getInstance().getChosenJGID());
                            chooseCount++;
                        }
                    }
                }
                // Runs for every app variant and retries the config-center batch download up to 3
                // times, stopping at the first success.
                int repeatCount=3;
                int repeatDownloadCount=0;
                boolean bConfigCenterFileResult =false ;
                while(!bConfigCenterFileResult && repeatDownloadCount<repeatCount) {
                    bConfigCenterFileResult = PbConfigCenterUtils.getInstance(PbGlobalData.getInstance().getContext()).
                            processBatchDownloadFiles();
                    repeatDownloadCount++;
                }
                // Set before notifying the UI, so getCurrentStartupAction already returns
                // PB_UPGRADE_FINISH inside onStartupFinish.
                currentAction = STARTUP_ACTION.PB_UPGRADE_FINISH;
                if (uiListener != null) {
                    uiListener.onStartupFinish();
                }
            }
        });

        // Both timing callbacks are empty, so per-task and total execution times are dropped.
        builder.setOnGetMonitorRecordCallback(new OnPbGetMonitorRecordCallback() {
            @Override
            public void onGetTaskExecuteRecord(Map<String, Long> records) {
            }

            @Override
            public void onGetProjectExecuteTime(long time) {
            }
        });

        // The project must be registered with the manager before start is called.
        PbProject pbProject = builder.create();
        PbAlphaManager.getInstance(context).addProject(pbProject);
        PbAlphaManager.getInstance(context).start();
    }

    @Override
    public void init(PbStartupUIListener uiListener, Context activity) {
        // uiListener is dereferenced right away, so it must not be null. The listener receives
        // this controller, and the context is stored before the upgrade manager is initialized
        // with it.
        this.uiListener=uiListener;
        uiListener.init(this);
        this.context=activity;
        PbUpgradeManager.getInstance().initialize(context);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void handleAction(STARTUP_ACTION action, int resType, boolean bVersionCheck) {
        // Only the five upgrade confirm, ignore and cancel actions reach PbUpgradeManager; any
        // other action is ignored.
        switch (action) {
            case PB_UPGRADE_RES_CONFIRM:
            case PB_UPGRADE_RES_IGNORE:
            case PB_APK_UPGRADE_UNFORCE_CANCEL:
            case PB_APK_UPGRADE_FORCE_CONFIRM:
            case PB_APK_UPGRADE_UNFORCE_CONFIRM:
                PbUpgradeManager.getInstance().handleAction(action, resType,bVersionCheck);
                break;
            default:
                break;
        }
    }

    @Override
    public STARTUP_ACTION getCurrentStartupAction() {
        return currentAction;
    }

    @Override
    public void setCurrentStartupAction(STARTUP_ACTION startupAction) {
        currentAction = startupAction;
    }

    /**
     * Reports upgrade start to the UI at 30 and completion at 50.
     */
    public class UpgradeStateListener implements PbIUpgradeStateListener {
        private UpgradeStateListener() {
        }

        @Override
        public void onStart() {
            if (uiListener != null) {
                uiListener.onStartupProcess(STARTUP_ACTION.PB_UPGRADE_START, STARTUP_STATE.START_UPGRADE, 30);
            }
        }

        @Override
        public void onUpgradeStateChanged(int state, String message, PbUpgradeManager.PbUpdateInfo updateInfo,
                                          boolean bVersionCheck, int resType) {
            // Each of the three dialog states maps to one Dialog kind, the completed state maps to
            // progress, and any other state does nothing. This method calls uiListener without a
            // null check, so init must already have run.
            switch (state) {
                case PbUpgradeUIDef.POBO_UPDATE_STATE_APK_FORCE_DIALOG:
                    uiListener.showDialog(Dialog.APK_UPGRADE_FORCE_DIALOG, message, updateInfo,bVersionCheck, resType);
                    break;
                case PbUpgradeUIDef.POBO_UPDATE_STATE_APK_UNFORCE_DIALOG:
                    uiListener.showDialog(Dialog.APK_UPGRADE_UNFORCE_DIALOG, message, updateInfo,bVersionCheck, resType);
                    break;
                case PbUpgradeUIDef.POBO_UPDATE_STATE_RES_NORMAL_DIALOG:
                    uiListener.showDialog(Dialog.RES_UPGRADE_DIALOG, message, updateInfo,bVersionCheck, resType);
                    break;
                case PbUpgradeUIDef.POBO_UPDATE_STATE_COMPLETED:
                    uiListener.onStartupProcess(STARTUP_ACTION.PB_UPGRADE_COMPLETED, STARTUP_STATE.START_UPGRADE, 50);
                    break;
            }
        }
    }

    /**
     * Forwards only batch-download and config-center progress. On finish, it records the action in
     * currentAction and reports 10 for the config center or 20 for the download. onFailure and
     * onSuccess take no action.
     */
    public class StartupTaskListener implements PbIStartupTaskListener {
        private StartupTaskListener() {
        }

        @Override
        public void onProcess(STARTUP_ACTION action, STARTUP_STATE state, int progress) {
            switch (action) {
                case PB_BATCH_DOWNLOAD:
                case PB_CONFIG_CENTER:
                    if (uiListener != null) {
                        uiListener.onStartupProcess(action, state, progress);
                    }
                    break;
            }
        }
        @Override
        public void onFinish(STARTUP_ACTION action) {
            switch (action) {
                case PB_CONFIG_CENTER:
                    currentAction = STARTUP_ACTION.PB_CONFIG_CENTER;
                    if (uiListener != null) {
                        uiListener.onStartupProcess(action, STARTUP_STATE.START_UPGRADE_CONFIGCENTER_FINISH, 10);
                    }
                    break;
                case PB_BATCH_DOWNLOAD:
                    currentAction = STARTUP_ACTION.PB_BATCH_DOWNLOAD;
                    if (uiListener != null) {
                        uiListener.onStartupProcess(action, STARTUP_STATE.START_UPGRADE_BATCH_FINISH, 20);
                    }
                    break;
            }
        }

        @Override
        public void onFailure(STARTUP_ACTION action, int code, String msg) {
        }

        @Override
        public void onSuccess(STARTUP_ACTION action) {
        }
    }
}
