/*
 * Process-wide holder of pending startup projects. addProject queues each distinct project once.
 * start copies and clears the queue under the lock, then starts the projects outside it, so a
 * project added later waits for the next start call and each queued project runs once.
 */
package com.galrero.pbkit.startup.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动任务的管理：加入的项目在start时开始执行，每个项目只执行一次。
 */
public class PbAlphaManager {

    private static PbAlphaManager instance;

    private final List<PbProject> mProjects = new ArrayList<>();

    /**
     * @param context 应用的Context，任务自己从PbGlobalData取，这里不保存
     */
    public static synchronized PbAlphaManager getInstance(Context context) {
        if (instance == null) {
            instance = new PbAlphaManager();
        }
        return instance;
    }

    public synchronized void addProject(PbProject project) {
        if (project != null && !mProjects.contains(project)) {
            mProjects.add(project);
        }
    }

    /**
     * 执行已加入且尚未执行的项目
     */
    public void start() {
        List<PbProject> projects;
        synchronized (this) {
            projects = new ArrayList<>(mProjects);
            mProjects.clear();
        }
        for (PbProject project : projects) {
            project.start();
        }
    }
}
