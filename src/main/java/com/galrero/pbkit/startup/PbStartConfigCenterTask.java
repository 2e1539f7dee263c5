/*
 * A startup task that requests the config center only when started asynchronously. runAsynchronous
 * stores the async listener, reports START_UPGRADE_CONFIGCENTER with 8, and sends the request with
 * configCenterCallback. When the config center is enabled, a java.util.Timer checks
 * PbConfigCenterUtils.isWorkDone after 2000 ms. If the work is not done, the timer fires the
 * callback itself and clears the registered one. When the config center is disabled, no timeout is
 * armed, so finishing depends on the request calling back. run does nothing.
 */
package com.galrero.pbkit.startup;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.startup.task.PbTask;
import com.galrero.pbkit.upgrade.PbConfigCenterUtils;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.Timer;
import java.util.TimerTask;

public class PbStartConfigCenterTask extends PbTask {
    private PbIStartupTaskListener taskListener;
    private OnTaskAnsyListener ansyListener;
    public PbStartConfigCenterTask(String name, PbIStartupTaskListener listener) {
        super(name, true, true, 0);
        taskListener = listener;
    }

    private void startConfigCenterRequest() {
        PbConfigCenterUtils.getInstance(PbGlobalData.getInstance().getContext()).requestConfigCenter(configCenterCallback);
        // The timeout is armed only under this flag; the request above is sent either way.
        if (PbGlobalData.getInstance().getConfigCenterEnabled()) {
            //超時
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!PbConfigCenterUtils.isWorkDone) {
                        PbLog.d("ConfigCenter", "cfg timeout");
                        configCenterCallback.onConfigCenterReady();
                        PbConfigCenterUtils.getInstance(PbGlobalData.getInstance().getContext()).clearConfigCenterCallback();
                    }
                }
            }, 2000);
        }
    }

    private PbConfigCenterUtils.OnConfigCenterCallback configCenterCallback = new PbConfigCenterUtils.OnConfigCenterCallback() {
        @Override
        public void onConfigCenterReady() {
            // Reports finish to the task listener, then to the async listener under the
            // PB_TASK_CONFIGCENTER key.
            taskListener.onFinish(PbStartupController.STARTUP_ACTION.PB_CONFIG_CENTER);
            ansyListener.onTaskFinish(PbStartupController.PB_TASK_CONFIGCENTER,"finish");
        }
    };

    @Override
    public void runAsynchronous(OnTaskAnsyListener listener) {
        // Must be set before the request starts, since the callback uses it.
        ansyListener = listener;
        taskListener.onProcess(PbStartupController.STARTUP_ACTION.PB_CONFIG_CENTER,PbStartupController.STARTUP_STATE.START_UPGRADE_CONFIGCENTER, 8);
        startConfigCenterRequest();
    }

    @Override
    public void run() {
    }
}
