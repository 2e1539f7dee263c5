/*
 * Runs a dependency graph of PbTask objects built by Builder. start launches every task whose
 * prerequisites are all finished. Each task's completion records its duration, then either ends
 * the project or rescans for newly ready tasks. The started and finished lists are guarded by the
 * project lock, while listener callbacks run outside it on the thread that finished the task.
 */
package com.galrero.pbkit.startup.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 启动任务图：一个任务在它依赖（after）的所有任务结束后开始，没有依赖的任务在start时开始；
 * 全部结束时通知onProjectFinish，并报告每个任务和整个项目的耗时。
 */
public class PbProject {

    private String mName;
    private final List<PbTask> mTasks = new ArrayList<>();
    /** 任务 -> 它依赖的任务 */
    private final Map<PbTask, List<PbTask>> mDepends = new HashMap<>();
    private OnPbProjectExecuteListener mExecuteListener;
    private OnPbGetMonitorRecordCallback mMonitorCallback;

    private final List<PbTask> mFinished = new ArrayList<>();
    private final List<PbTask> mStarted = new ArrayList<>();
    private final Map<String, Long> mTaskStartTimes = new HashMap<>();
    /**
     * Maps task name to run time in milliseconds, in completion order. Tasks sharing a name share
     * this entry and the start time.
     */
    private final Map<String, Long> mRecords = new LinkedHashMap<>();
    private long mStartTime;

    private PbProject() {
    }

    public String getName() {
        return mName;
    }

    /**
     * 开始执行
     */
    public void start() {
        mStartTime = System.currentTimeMillis();
        if (mExecuteListener != null) {
            mExecuteListener.onProjectStart();
        }
        // With no tasks no callback would ever reach finishProject, so it is called directly.
        if (mTasks.isEmpty()) {
            finishProject();
            return;
        }
        startReadyTasks();
    }

    private void startReadyTasks() {
        List<PbTask> ready = new ArrayList<>();
        synchronized (this) {
            for (PbTask task : mTasks) {
                // Marking a task started inside the lock keeps two tasks finishing together from
                // both launching the same successor. The ready tasks are executed only after the
                // lock is released.
                if (!mStarted.contains(task) && mFinished.containsAll(mDepends.get(task))) {
                    mStarted.add(task);
                    mTaskStartTimes.put(task.getName(), System.currentTimeMillis());
                    ready.add(task);
                }
            }
        }
        for (final PbTask task : ready) {
            task.execute(new Runnable() {
                @Override
                public void run() {
                    onTaskFinish(task);
                }
            });
        }
    }

    private void onTaskFinish(PbTask task) {
        boolean allFinished;
        synchronized (this) {
            mFinished.add(task);
            mRecords.put(task.getName(), System.currentTimeMillis() - mTaskStartTimes.get(task.getName()));
            // The project completes once every task has finished. For example, with B and C both
            // after A, finishing A starts B and C, and whichever of them finishes last triggers
            // finishProject.
            allFinished = mFinished.size() == mTasks.size();
        }
        if (mExecuteListener != null) {
            mExecuteListener.onTaskFinish(task.getName());
        }
        if (allFinished) {
            finishProject();
        } else {
            startReadyTasks();
        }
    }

    private void finishProject() {
        if (mExecuteListener != null) {
            mExecuteListener.onProjectFinish();
        }
        if (mMonitorCallback != null) {
            mMonitorCallback.onGetTaskExecuteRecord(mRecords);
            mMonitorCallback.onGetProjectExecuteTime(System.currentTimeMillis() - mStartTime);
        }
    }

    /**
     * 构建任务图：add加入任务，紧接的after给刚加入的任务设置依赖
     */
    public static class Builder {
        private final PbProject mProject = new PbProject();
        private PbTask mLastTask;

        public Builder add(PbTask task) {
            if (!mProject.mTasks.contains(task)) {
                mProject.mTasks.add(task);
                mProject.mDepends.put(task, new ArrayList<PbTask>());
            }
            mLastTask = task;
            return this;
        }

        /**
         * Dependencies attach to the task last passed to add, and each prerequisite joins the
         * graph if new. mLastTask is restored after the inner add calls, so
         * add(B).after(A).after(C) makes B wait for both A and C.
         */
        public Builder after(PbTask... tasks) {
            PbTask target = mLastTask;
            if (target != null) {
                for (PbTask task : tasks) {
                    add(task);
                    mProject.mDepends.get(target).add(task);
                }
                mLastTask = target;
            }
            return this;
        }

        public Builder setProjectName(String name) {
            mProject.mName = name;
            return this;
        }

        public Builder setOnProjectExecuteListener(OnPbProjectExecuteListener listener) {
            mProject.mExecuteListener = listener;
            return this;
        }

        public Builder setOnGetMonitorRecordCallback(OnPbGetMonitorRecordCallback callback) {
            mProject.mMonitorCallback = callback;
            return this;
        }

        public PbProject create() {
            return mProject;
        }
    }
}
