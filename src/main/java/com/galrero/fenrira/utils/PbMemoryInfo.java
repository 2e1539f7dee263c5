/*
 * Logs the current process heap limits and the system-wide memory state in megabytes at error
 * level.
 */
package com.galrero.fenrira.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.FenriRaApplication;

public class PbMemoryInfo {
    public static void getMemoryInfo(Context activity){
        Runtime rt = Runtime.getRuntime();
        long maxMemory = rt.maxMemory();
        long totalMemory = rt.totalMemory();
        long freeMemory = rt.freeMemory();
        // Integer division truncates to whole megabytes, so 1.9 MB is logged as 1M.
        PbLog.e("Memory", "maxMemory:" + Long.toString(maxMemory / (1024 * 1024))+ "M");
        PbLog.e("Memory", "totalMemory:" + Long.toString(totalMemory / (1024 * 1024)) + "M");
        PbLog.e("Memory", "freeMemory:" + Long.toString(freeMemory / (1024 * 1024)) + "M");

        // The system figures come from ActivityManager, which fills the MemoryInfo object passed
        // to it in place.
        ActivityManager activityManager = (ActivityManager)FenriRaApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        PbLog.e("Memory", "系统总内存:" + info.totalMem / (1024 * 1024) + "M");
        PbLog.e("Memory", "系统剩余内存:" + (info.availMem / (1024 * 1024)) + "M");
        PbLog.e("Memory", "系统是否处于低内存运行：" + info.lowMemory);
        // The system counts as low on memory, and lowMemory becomes true, once available memory
        // falls below this threshold.
        PbLog.e("Memory", "系统剩余内存低于" + (info.threshold / (1024 * 1024)) + "M" + "时为低内存运行");

    }
}
