/*
 * Callbacks a startup task uses to report progress with an action, a display state and a number,
 * then success, failure with code and message, and completion.
 */
package com.galrero.pbkit.startup;

public interface PbIStartupTaskListener {
    //单个启动任务处理中。
    void onProcess(PbStartupController.STARTUP_ACTION action, PbStartupController.STARTUP_STATE state, int pos);
    //单个启动任务成功。
    void onSuccess(PbStartupController.STARTUP_ACTION action);
    //单个启动任务失败。
    void onFailure(PbStartupController.STARTUP_ACTION action, int errCode, String msg);
    //单个启动任务结束。无论任务成功或失败，结束后进行后续的任务。
    void onFinish(PbStartupController.STARTUP_ACTION action);
}
