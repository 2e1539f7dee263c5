/*
 * Base class for one startup step. execute wraps the work in a Runnable and runs it on the main
 * thread or on a new named thread. The priority is applied only off the main thread. Completion
 * goes through a one-shot finish guard to the callback that PbProject uses to advance its graph.
 */
package com.galrero.pbkit.startup.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

/**
 * 启动流程中的一个任务。同步任务run()返回即结束；异步任务在runAsynchronous中开始，
 * 调用OnTaskAnsyListener.onTaskFinish时结束。任务在PbProject中按依赖关系执行。
 */
public abstract class PbTask {

    /**
     * 异步任务结束的回调
     */
    public interface OnTaskAnsyListener {
        void onTaskFinish(String taskName, String result);
    }

    private final String mName;
    /** 是否在主线程执行 */
    private final boolean mExecuteOnUiThread;
    /** 是否异步任务 */
    private final boolean mAsync;
    /** 工作线程的优先级（android.os.Process），0为默认 */
    private final int mThreadPriority;

    public PbTask(String name) {
        // Both short constructors run on the UI thread with default priority; only the
        // four-argument one can choose a worker thread.
        this(name, true, false, 0);
    }

    public PbTask(String name, boolean async) {
        this(name, true, async, 0);
    }

    public PbTask(String name, boolean executeOnUiThread, boolean async, int threadPriority) {
        mName = name;
        mExecuteOnUiThread = executeOnUiThread;
        mAsync = async;
        mThreadPriority = threadPriority;
    }

    public String getName() {
        return mName;
    }

    public boolean isAsync() {
        return mAsync;
    }

    /** 同步任务的内容 */
    public abstract void run();

    /** 异步任务的内容，完成时调用listener.onTaskFinish */
    public abstract void runAsynchronous(OnTaskAnsyListener listener);

    /**
     * 在主线程或新的工作线程中执行任务，结束时（同步任务run返回后，异步任务回调后）通知onFinish，只通知一次
     */
    void execute(final Runnable onFinish) {
        Runnable body = new Runnable() {
            private boolean finished;

            // The synchronized flag makes completion fire once, even if an async task calls its
            // listener repeatedly or from several threads.
            private synchronized void finish() {
                if (!finished) {
                    finished = true;
                    onFinish.run();
                }
            }

            @Override
            public void run() {
                if (!mExecuteOnUiThread && mThreadPriority != 0) {
                    Process.setThreadPriority(mThreadPriority);
                }
                // An async task ends only when it calls the listener. Until then, onFinish does
                // not run.
                if (mAsync) {
                    runAsynchronous(new OnTaskAnsyListener() {
                        @Override
                        public void onTaskFinish(String taskName, String result) {
                            finish();
                        }
                    });
                } else {
                    PbTask.this.run();
                    finish();
                }
            }
        };
        if (mExecuteOnUiThread) {
            new Handler(Looper.getMainLooper()).post(body);
        } else {
            new Thread(body, "PbTask-" + mName).start();
        }
    }
}
