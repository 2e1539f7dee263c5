/*
 * Lets startup tasks report progress by action, state and parameter, and errors by action, code
 * and message, each answered with a boolean.
 */
package com.galrero.fenrira.startup;

import com.galrero.pbkit.startup.PbStartupController;

/**
 * 启动任务接口
 */
public interface PbStartTaskCallback {
    public void onStartupProcess(PbStartupController.STARTUP_ACTION eAction, PbStartupController.STARTUP_STATE eState, int param);
    public boolean onStartupError(PbStartupController.STARTUP_ACTION eAction, int errorCode, String errorMsg);
}
