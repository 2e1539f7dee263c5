/*
 * Holds one page-jump request: the source Activity, the key of the target page whose class
 * PbUILoopThread looks up, the Intent to launch, and whether to finish the source afterwards.
 */
package com.galrero.uimanager.uicontroll;

import android.app.Activity;
import android.content.Intent;

/**
 * 单个页面命令
 * 包括来源Activity及要跳转的Activity目标Key，以及跳转需要的Intent,默认跳转完成后不销毁自己
 */
public class PbUICommand {
    private Activity srcActivity;
    private int desActivityKey;
    private Intent intent;
    /**
     * Public and mutable; PbUILoopThread reads it directly to decide whether to finish the source.
     */
    public boolean mIsNeedFinishSrcActivity = false;

    public PbUICommand(int desKey, Activity srcActivity, Intent needLaunchIntent,boolean isFinish) {
        desActivityKey = desKey;
        this.srcActivity = srcActivity;
        intent = needLaunchIntent;
        this.mIsNeedFinishSrcActivity = isFinish;
    }

    public int getDesActivityKey() {
        return desActivityKey;
    }

    public Intent getIntent() {
        return intent;
    }
    public Activity getSrcActivity() {
        return srcActivity;
    }

}
