/*
 * Holds process-wide executors created on first use: a single-thread scheduled executor for
 * delayed and repeating tasks, with all times in milliseconds, and a fixed pool of THREADS threads
 * returned by getPubService. It also offers a thread factory that numbers its threads and a
 * rejection handler that only logs.
 */
package com.galrero.uimanager.data.tools;

import com.galrero.commutils.fileutils.PbLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PbPublicExecutorServices {
    private static ExecutorService pubService;
    //公共线程池线程数
    public static final int THREADS = 5;

    public static final String TAG = "PbPublicExecutorServices";
    private static ScheduledExecutorService timerService;

    public static void cancelFutureTask(ScheduledFuture future){
        // Null and finished futures are ignored; cancel(true) may interrupt a task that is already
        // running.
        if (future!=null&&!future.isDone()){
            future.cancel(true);
        }
    }

    public static ScheduledFuture delayTimerTask(Callable task,long delay) {
        if(timerService==null){
            // One thread serves every timer task, so tasks run one at a time and a slow task
            // delays the rest.
            timerService = new ScheduledThreadPoolExecutor(1);
        }
        return timerService.schedule(task,delay,TimeUnit.MILLISECONDS);
    }

    public static ScheduledFuture delayTimerTask(Runnable task,long delay){

        if(timerService==null){
            timerService = new ScheduledThreadPoolExecutor(1);
        }
        return timerService.schedule(task,delay,TimeUnit.MILLISECONDS);
    }

    public static ScheduledFuture scheduleTimerTask(Runnable task, long delay, long period){
        if(timerService==null){
            timerService = new ScheduledThreadPoolExecutor(1);
        }
        // At fixed rate, a run that overruns the period delays the next one instead of overlapping
        // it, and if a run throws, later runs are suppressed.
        return timerService.scheduleAtFixedRate(task,delay,period,TimeUnit.MILLISECONDS);

    }

    /**
     * Synchronized so concurrent first calls create just one pool; nothing here ever shuts it
     * down.
     */
    public synchronized static ExecutorService getPubService(){
        if(pubService ==null){
            pubService = Executors.newFixedThreadPool(THREADS);
        }
        return pubService;
    }

    public static class NameTreadFactory implements ThreadFactory{
        /**
         * Kept per factory instance and starting at 1, so names run "public thread-1", "public
         * thread-2" and so on.
         */
        private final AtomicInteger threadNum=new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            Thread t=new Thread(r,"public thread-"+threadNum.getAndIncrement());
            PbLog.d(TAG,t.getName() +" has been created");
            return t;
        }
    }
    public static class MyIgnorePolicy implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            // The task is dropped after logging; no exception reaches the submitter.
            doLog(r, e);
        }

        private void doLog(Runnable r, ThreadPoolExecutor e) {
            PbLog.e(TAG, r.toString() + " rejected.");
            PbLog.e(TAG, "completedTaskCount" + e.getCompletedTaskCount());

        }

    }
}
