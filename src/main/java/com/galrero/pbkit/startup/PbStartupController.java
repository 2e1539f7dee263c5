/*
 * Startup control contract. It holds string keys that name startup tasks, dialog kinds the UI can
 * show, an action enum carrying integer ids, and a state enum carrying progress text. It also
 * declares the methods a controller offers: set up with a UI listener and context, configure and
 * start tasks, handle back presses, track the current action and handle an action with an error
 * code.
 */
package com.galrero.pbkit.startup;

import android.content.Context;

/**
 * APP启动控制器。
 * <p>
 * 管理APP启动和升级流程，通过配置启动流程，来改变流程。
 */

public interface PbStartupController {
    /**
     * The tasks report completion through onTaskFinish using these keys, for example
     * PB_TASK_CONFIGCENTER, PB_TASK_BATCH_DOWNLOAD and PB_TASK_UPGRADE.
     */
    String PB_TASK_HQ = "HQ";
    String PB_TASK_APPINIT = "AppInit";
    String PB_TASK_CONFIGCENTER = "ConfigCenter";
    String PB_TASK_BATCH_DOWNLOAD = "BatchDownload";
    String PB_TASK_WELCOME = "Welcome";
    String PB_TASK_HOME_DECORATE = "HomeDecorate";
    String PB_TASK_UPGRADE = "Upgrade";
    String PB_TASK_PRIVACY_POLICY = "PrivacyPolicy";
    String PB_TASK_PERMISSION_REQ = "PermissionReq";
    String PB_TASK_REGISTER = "Register";

    /**
     * The values passed to PbStartupUIListener.showDialog and dismissDialog.
     */
    enum Dialog {
        RES_UPGRADE_DIALOG, APK_UPGRADE_UNFORCE_DIALOG, APK_UPGRADE_FORCE_DIALOG
    }

    /**
     * The ids run 0 to 19 in declaration order, so here getValue() equals ordinal() for every
     * constant.
     */
    public static enum STARTUP_ACTION {
        PB_APP_RES_INIT(0), // APP资源初始化
        PB_ANDROID_PERMISSION_REQ(1), // 权限请求
        PB_CONFIG_CENTER(2), // 静态配置中心请求
        PB_BATCH_DOWNLOAD(3), // 静态文件批量下载
        PB_HOMEPAGER_DECORATION(4), // 首页协议升级
        PB_UPGRADE_START(5), // 资源升级开始
        PB_UPGRADE_RES_IGNORE(6), // 资源升级，暂不升级
        PB_UPGRADE_RES_CONFIRM(7), // 资源升级，立刻升级
        PB_APK_UPGRADE_UNFORCE_CANCEL(8), // 应用升级（可选升级），取消
        PB_APK_UPGRADE_UNFORCE_CONFIRM(9), // 应用升级（可选升级），确认
        PB_APK_UPGRADE_FORCE_CONFIRM(10),// 应用升级（强制升级），确认
        PB_UPGRADE_FINISH(11), // 升级结束（所有的升级结束）
        PB_REGISTER_PREPARE(12),

        PB_REGISTER(13),
        PB_HQ_LOGIN(14), PB_HQ_DATA_REQ(15), PB_APP_FIRST_LAUNCH_GUIDE(16),
        /**
         * Tasks pass these to onProcess and onFinish; the batch task uses PB_BATCH_DOWNLOAD and
         * the config center task uses PB_CONFIG_CENTER.
         */
        PB_APP_PRIVACY_POLICY(17), PB_STARTUP_FINISH(18), PB_UPGRADE_COMPLETED(19);

        private final int id;

        STARTUP_ACTION(int id) {
            this.id = id;
        }

        public int getValue() {
            return id;
        }

    }

    // 用于启动过程中的提示显示
    public static enum STARTUP_STATE {
        /**
         * The five resource-download states share one text and differ only in the number of dots,
         * one to five, so the message grows as each step is reached.
         */
        START_PRECHECK_JGLIST("正在检查资源..."), START_INIT("正在检查资源更新..."), START_UPGRADE_CONFIGCENTER("资源下载更新."), START_UPGRADE_CONFIGCENTER_FINISH(
                "资源下载更新.."), START_UPGRADE_BATCH("资源下载更新..."), START_UPGRADE_BATCH_FINISH("资源下载更新...."), START_UPGRADE(
                "资源下载更新....."), START_REGISTER("正在认证账号..."), START_HQ_BEGIN("开始行情登录..."), START_HQS_COM_CONNECTING(
                "正在连接行情服务器..."), START_HQS_COM_CONNECT("正在下载市场信息..."), START_HQS_COM_MKTREADY(
                "市场信息就绪..."), START_HQS_COM_CODEREADY("正在下载码表..."), START_HQS_COM_SRVREADY("正在加载页面..."), START_APP_LAUNCH(
                "程序正在启动...");
        /**
         * getName() returns this display text, not Enum.name(), which still returns the constant's
         * identifier.
         */
        private final String name;

        STARTUP_STATE(String s) {
            this.name = s;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Takes the UI listener that receives the calls declared in PbStartupUIListener.
     */
    void  init(PbStartupUIListener uiListener, Context context);


    void configStartupTaskAndStart(boolean isFirstPageWelcome);

    boolean onBackPressed();

    STARTUP_ACTION getCurrentStartupAction();

    void setCurrentStartupAction(STARTUP_ACTION action);

    /**
     * Takes an action with an error code and a force-check flag, matching the forceCheck value
     * passed to showDialog.
     */
    void handleAction(STARTUP_ACTION action, int errorCode, boolean bForceChecked);
}
