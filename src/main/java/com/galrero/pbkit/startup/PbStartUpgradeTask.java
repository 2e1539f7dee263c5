/*
 * Wraps PbUpgradeManager's upgrade flow as an asynchronous startup task. runAsynchronous calls the
 * outer listener's onStart once, then starts the upgrade with an inner listener. That inner
 * listener forwards every state change unchanged. When the code equals
 * POBO_UPDATE_STATE_COMPLETED, it also reports the task finished under the PB_TASK_UPGRADE key.
 * run does nothing.
 */
package com.galrero.pbkit.startup;

import com.galrero.pbkit.startup.task.PbTask;
import com.galrero.pbkit.upgrade.PbIUpgradeStateListener;
import com.galrero.pbkit.upgrade.PbUpgradeManager;
import com.galrero.pbkit.upgrade.PbUpgradeUIDef;

public class PbStartUpgradeTask extends PbTask {
    private PbIUpgradeStateListener upgradeStateListener;
    private OnTaskAnsyListener ansyListener;

    public PbStartUpgradeTask(String name, PbIUpgradeStateListener listener) {
        super(name,true);
        upgradeStateListener = listener;
    }

    @Override
    public void runAsynchronous(OnTaskAnsyListener listener) {
        // Saved before the upgrade starts because the inner listener reads it on completion.
        ansyListener = listener;
        upgradeStateListener.onStart();

        PbUpgradeManager.getInstance().startUpgrade(new PbIUpgradeStateListener() {
            // Left empty so the outer onStart fires only once, from runAsynchronous.
            @Override
            public void onStart() {
            }

            @Override
            public void onUpgradeStateChanged(int code, String strMsg, PbUpgradeManager.PbUpdateInfo updateInfo, boolean forceCheck, int resType) {
                // Forwarded before the completion check, so the outer listener sees the completed
                // state before the task is reported finished.
                upgradeStateListener.onUpgradeStateChanged(code, strMsg, updateInfo, forceCheck, resType);

                // 1001: 升级流程结束
                if (code == PbUpgradeUIDef.POBO_UPDATE_STATE_COMPLETED) {
                    ansyListener.onTaskFinish(PbStartupController.PB_TASK_UPGRADE, "finish");
                }
            }
        });
    }

    @Override
    public void run() {

    }
}
