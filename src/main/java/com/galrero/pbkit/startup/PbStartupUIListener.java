/*
 * Callbacks from the startup flow to the screen: initialise with the controller, show progress per
 * action and state, report a task's finish or a failure, show or dismiss upgrade dialogs with
 * update details, show the main screen, and signal the end of startup.
 */
package com.galrero.pbkit.startup;

import com.galrero.pbkit.upgrade.PbUpgradeManager;

public interface PbStartupUIListener {
    void onStartupFinish(); //启动流程结束。

    void onTaskFinish(String name);//单个任务结束。无论任务成功或失败，结束后进行后续的任务。

    void init(PbStartupController controller); //初始化启动界面，准备对外显示启动进程界面。

    //显示主界面。
    void showMainScreen();

    //显示对话框。
    void showDialog(final PbStartupController.Dialog type, final String message, PbUpgradeManager.PbUpdateInfo updateInfo, boolean forceCheck, int resType);

    /**
     * Takes one of the same Dialog kinds that showDialog was called with.
     */
    void dismissDialog(PbStartupController.Dialog dialog);

    //单个启动任务处理中。
    void onStartupProcess(PbStartupController.STARTUP_ACTION action, PbStartupController.STARTUP_STATE state, int pos);

    //单个启动任务失败。
    void onFailure(PbStartupController.STARTUP_ACTION action, int errCode, String msg);
}
