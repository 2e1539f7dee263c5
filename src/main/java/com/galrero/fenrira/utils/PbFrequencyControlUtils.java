/*
 * Delays tasks on a main-looper Handler and tracks at most one pending runnable per id in
 * mPending, which all three add methods share. The replace method cancels and reschedules, while
 * the two interval methods ignore a new task while one is pending. A pending entry is cleared when
 * its runnable fires.
 */
package com.galrero.fenrira.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

/**
 * 控制任务执行频率: tasks are keyed by id. addTaskAndReplaceLastOne keeps only the last task of an
 * id within its delay; addTaskAtIntervals runs an id at most once per delay and drops the calls in
 * between.
 */
public class PbFrequencyControlUtils {

    /**
     * Created lazily under the class lock by getInstance.
     */
    private static PbFrequencyControlUtils sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps each id to the runnable currently scheduled for it; it is guarded by this instance's
     * lock.
     */
    private final SparseArray<Runnable> mPending = new SparseArray<>();

    public static synchronized PbFrequencyControlUtils getInstance() {
        if (sInstance == null) {
            sInstance = new PbFrequencyControlUtils();
        }
        return sInstance;
    }

    /**
     * 取消同id未执行的任务, delay之后执行这个任务
     */
    public synchronized void addTaskAndReplaceLastOne(MyTask task) {
        Runnable last = mPending.get(task.id);
        if (last != null) {
            mHandler.removeCallbacks(last);
        }
        schedule(task, null);
    }

    /**
     * 同id的任务delay内只执行一次, 等待中的任务存在时新任务被丢弃
     */
    public synchronized void addTaskAtIntervals(MyTask task) {
        // For example, with a 500 ms delay, calls at 0, 100 and 300 ms run only the first task, at
        // 500 ms; a call at 600 ms schedules the next one for 1100 ms.
        if (mPending.get(task.id) != null) {
            return;
        }
        schedule(task, null);
    }

    /**
     * 同addTaskAtIntervals, 执行时fragment已不在界面上则不执行
     */
    public synchronized void addSingleTaskInSpecificIntervalWithFragmentLifecycle(MyTask task, Fragment fragment) {
        if (mPending.get(task.id) != null) {
            return;
        }
        schedule(task, fragment);
    }

    private void schedule(final MyTask task, final Fragment fragment) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (PbFrequencyControlUtils.this) {
                    // The entry is removed only if it still maps to this runnable, so a newer task
                    // of the same id stays tracked.
                    if (mPending.get(task.id) == this) {
                        mPending.remove(task.id);
                    }
                }
                // The entry is already removed here, so a task skipped for a detached fragment
                // still frees its id.
                if (fragment != null && (!fragment.isAdded() || fragment.isDetached())) {
                    return;
                }
                if (task.runOnMainThread) {
                    task.runnable.run();
                } else {
                    // Each off-main task gets a fresh thread every time it runs.
                    new Thread(task.runnable).start();
                }
            }
        };
        mPending.put(task.id, runnable);
        // delay is in milliseconds, as postDelayed takes it.
        mHandler.postDelayed(runnable, task.delay);
    }

    public static class MyTask {
        public int id;
        public Runnable runnable;
        public int delay;
        public boolean runOnMainThread;

        public MyTask(int id, Runnable runnable, int delay) {
            // Defaults to running on the main thread.
            this(id, runnable, delay, true);
        }

        public MyTask(int id, Runnable runnable, int delay, boolean runOnMainThread) {
            this.id = id;
            this.runnable = runnable;
            this.delay = delay;
            this.runOnMainThread = runOnMainThread;
        }
    }
}
