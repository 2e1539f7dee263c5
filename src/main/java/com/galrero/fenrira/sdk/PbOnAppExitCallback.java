package com.galrero.fenrira.sdk;

/**
 * Set through FenriRaDataManager.setOnAppExitCallback and passed on to PbSystem.
 */
public interface PbOnAppExitCallback {
    /**
     * 应用退出时回调
     */
    void onAppExit();
}
