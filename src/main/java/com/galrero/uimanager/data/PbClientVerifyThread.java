/*
 * Runs a task repeatedly on its own HandlerThread. startThread posts a delayed message, and each
 * handled message runs the task and then posts the next one. Runs are therefore spaced by the
 * task's duration plus delayMillis. stopThread removes the pending message, which ends the loop.
 */
package com.galrero.uimanager.data;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.galrero.commutils.fileutils.PbLog;

public class PbClientVerifyThread {
    private Runnable task;//执行的任务
    private int delayMillis;//轮询时间
    private HandlerThread handlerThread = new HandlerThread("aaa");
    private Handler handler;
    public static final int WHAT = 961;


    public void startThread(Runnable task, int delayMillis) {
        this.task = task;
        this.delayMillis = delayMillis;

        // A HandlerThread can only be started once, so a second startThread call throws
        // IllegalThreadStateException.
        handlerThread.start();

        if (handler == null) {
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {

                    if (msg.what == WHAT) {
                        // With a null task nothing is rescheduled, so the loop ends after the
                        // first message.
                        if (PbClientVerifyThread.this.task != null) {

                            PbClientVerifyThread.this.task.run();
                           PbLog.d( "===> 测试线程");

                            PbClientVerifyThread.this.handler.sendMessageDelayed(
                                    PbClientVerifyThread.this.handler.obtainMessage(WHAT),
                                    PbClientVerifyThread.this.delayMillis);

                        }
                    }

                }
            };
        }


        handler.sendMessageDelayed(handler.obtainMessage(WHAT), delayMillis);


    }

    public void stopThread() {
       // Throws NullPointerException if startThread never ran, because handler is created there.
       handler.removeMessages(WHAT);
    }
}
