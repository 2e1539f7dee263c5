package com.galrero.pbkit.startup.task;

import java.util.Map;

/**
 * 输出每个任务的执行时间，以及任务总耗时
 */
public interface OnPbGetMonitorRecordCallback {

    /**
     * @param records 每个任务的耗时记录
     */
    void onGetTaskExecuteRecord(Map<String, Long> records);

    /**
     * @param time 任务执行的时长
     */
    void onGetProjectExecuteTime(long time);
}
