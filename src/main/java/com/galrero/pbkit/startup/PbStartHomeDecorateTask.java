/*
 * A startup task whose only work is in run, which asks PbHomePageConfigUtils to request the H5
 * homepage config. runAsynchronous is empty and never calls its listener.
 */
package com.galrero.pbkit.startup;

import com.galrero.pbkit.startup.task.PbTask;
import com.galrero.pbkit.upgrade.PbHomePageConfigUtils;
import com.galrero.uimanager.data.PbGlobalData;

public class PbStartHomeDecorateTask extends PbTask {
    public PbStartHomeDecorateTask(String name) {
        super(name, true, false, 0);
    }

    @Override
    public void run() {
        PbHomePageConfigUtils.getInstance(PbGlobalData.getInstance().getContext()).requestH5HomepageConfig();
    }

    @Override
    public void runAsynchronous(OnTaskAnsyListener listener) {
    }
}
