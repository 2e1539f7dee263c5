/*
 * A startup task that runs the batch download of native data only when started asynchronously.
 * runAsynchronous stores the async listener, reports START_UPGRADE_BATCH with 15, and starts the
 * download with nativeCallback. A java.util.Timer also fires after a delay. If
 * PbConfigCenterUtils.isNativeDone is still false at that point, the timer calls nativeCallback
 * itself and clears the registered callback. This way the task reports its finish whether or not
 * the download completes. run does nothing.
 */
package com.galrero.pbkit.startup;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.startup.task.PbTask;
import com.galrero.pbkit.upgrade.PbConfigCenterUtils;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.Timer;
import java.util.TimerTask;

public class PbStartBatchDownloadTask extends PbTask {
    private PbIStartupTaskListener taskListener;
    private OnTaskAnsyListener ansyListener;
    public PbStartBatchDownloadTask(String name, PbIStartupTaskListener listener) {
        super(name, true, true, 0);
        taskListener = listener;
    }

    private void startNativeDownload() {
        PbConfigCenterUtils.getInstance(PbGlobalData.getInstance().getContext()).batDownloadNativeData(nativeCallback);
        // 2000 ms when isAPPPoboZSCF() is true, otherwise 5000 ms.
        long delayTime = PbGlobalData.getInstance().isAPPPoboZSCF() ? 2000 : 5000;
        //超時
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // On timeout the finish callbacks run on the Timer's background thread, not the
                // caller's.
                if (!PbConfigCenterUtils.isNativeDone) {
                    PbLog.d("ConfigCenter", "native timeout");
                    nativeCallback.onBatNativeReady();
                    PbConfigCenterUtils.getInstance(PbGlobalData.getInstance().getContext()).clearBatNativeCallback();
                }
            }
        }, delayTime);
    }


    private PbConfigCenterUtils.OnBatNativeCallback nativeCallback =  new PbConfigCenterUtils.OnBatNativeCallback(){
        @Override
        public void onBatNativeReady() {
            // The task listener hears onFinish before the async listener gets onTaskFinish under
            // the PB_TASK_BATCH_DOWNLOAD key.
            taskListener.onFinish(PbStartupController.STARTUP_ACTION.PB_BATCH_DOWNLOAD);
            ansyListener.onTaskFinish(PbStartupController.PB_TASK_BATCH_DOWNLOAD,"finish");
        }
    };

    @Override
    public void runAsynchronous(OnTaskAnsyListener listener) {
        // Stored before the download starts because nativeCallback dereferences it as soon as it
        // fires.
        ansyListener = listener;
        taskListener.onProcess(PbStartupController.STARTUP_ACTION.PB_BATCH_DOWNLOAD, PbStartupController.STARTUP_STATE.START_UPGRADE_BATCH, 15);
        startNativeDownload();
    }

    @Override
    public void run() {
    }
}
