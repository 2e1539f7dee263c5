/*
 * A named task whose run and runAsynchronous are both empty, so it does no work and never notifies
 * a listener.
 */
package com.galrero.pbkit.startup;

import com.galrero.pbkit.startup.task.PbTask;

public class PbStartRegisterTask extends PbTask {
    public PbStartRegisterTask(String name) {
        super(name);
    }

    @Override
    public void runAsynchronous(OnTaskAnsyListener listener) {
    }

    @Override
    public void run() {
    }
}
