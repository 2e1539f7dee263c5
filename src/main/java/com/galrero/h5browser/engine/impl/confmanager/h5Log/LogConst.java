/*
 * Names, directory and size cap for the native H5 log file.
 */
package com.galrero.h5browser.engine.impl.confmanager.h5Log;

public class LogConst {

    public static final String LOG_FILE_NAME = "Pbh5NativeLog";

    public static final String LOG_FILE_CFG = "Pbh5LogFileCfg.cfg";

    public static final String LOG_DIR = "PbLog";

    /**
     * Falls back to \r\n when the line.separator property is unset.
     */
    public static final String LINE_BREAKER = System.getProperty("line.separator", "\r\n");

    /**
     * 日志大小，只需要记录2M
     */
    public static final long LOG_LENGTH = 1024 * 1024 * 2;
}
