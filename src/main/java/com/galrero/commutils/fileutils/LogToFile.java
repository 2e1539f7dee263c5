package com.galrero.commutils.fileutils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class provides functions for logging data to file.<br>
 * After creating an instance of this class, just call the function log() :<br>
 * {@code logger.log(android.util.Log.DEBUG, "Foobar", "some text ... ");
 * }<br>
 *
 */
public class LogToFile {
    public static final int MAX_FILE_SIZE_MB = 10;

    /**
     * Indexed directly by android.util.Log level constants (2 to 7); slots 0 and 1 hold empty
     * names.
     */
    private static final String[] LEVEL_NAMES = new String[8];

    /**
     * All paths derive from external storage, so the constructor depends on that location being
     * available.
     */
    private String baseDir = String.format("%s", Environment.getExternalStorageDirectory());
    private String logFilePath = String.format("%s/FenriRa/demo.log", baseDir);
    private String backupFilePath = String.format("%s/FenriRa/demo2.log", baseDir);
    private String olderBackupFilePath = String.format("%s/FenriRa/demo3.log", baseDir);
    private FileWriter writer;

    static {
        LEVEL_NAMES[0] = "";
        LEVEL_NAMES[1] = "";
        LEVEL_NAMES[android.util.Log.ERROR] = "error";
        LEVEL_NAMES[android.util.Log.ASSERT] = "ASSERT";
        LEVEL_NAMES[android.util.Log.DEBUG] = "debug";
        LEVEL_NAMES[android.util.Log.INFO] = "info";
        LEVEL_NAMES[android.util.Log.WARN] = "warn";
        LEVEL_NAMES[android.util.Log.VERBOSE] = "verbose";
    }

    /**
     * Constructor of this class.<br>
     * The file properties are set at this point and the last state of the existing log file is checked.<br>
     *
     * @exception IOException if it fails to create file demo.log
     * @exception RuntimeException if SD card not exists.
     */
    public LogToFile(Context context) throws RuntimeException, IOException {
        // Only the last directory level is created with mkdir; the base must already exist.
        String dir = String.format("%s/FenriRa", baseDir);
        File directory = new File(dir);
        if (!directory.exists()) {
            directory.mkdir();
        }

        File base = new File(baseDir);
        File logFile = new File(logFilePath);
        File file1 = new File(backupFilePath);
        File file2 = new File(olderBackupFilePath);
        if (!base.exists()) {
            throw new RuntimeException("SD card not exists!");
        }

        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                throw e;
            }
        } else {
            // Shifting right by 20 divides by 1048576, giving whole megabytes; a 10.9 MB file
            // gives 10 and is kept, an 11 MB file rotates.
            if (logFile.length() >>> 20 > MAX_FILE_SIZE_MB) { // 右移20位代表除原数的1048576. (2^20)
                if (!file1.exists()) {
                    logFile.renameTo(file1);
                    logFile = new File(logFilePath);
                    try {
                        logFile.createNewFile();
                    } catch (IOException e) {
                        throw e;
                    }
                } else {
                    // Rotation order matters: the oldest backup is replaced first, then the
                    // current log moves into the freed backup slot. renameTo results are not
                    // checked.
                    file1.renameTo(file2);
                    logFile.renameTo(new File(backupFilePath));
                    logFile = new File(logFilePath);
                    try {
                        logFile.createNewFile();
                    } catch (IOException e) {
                        throw e;
                    }
                }
            }
        }
        // Opens in append mode so existing log lines are kept across instances.
        writer = new FileWriter(logFile, true);
    }

    /**
     * Write log to file.<br>
     * Logs will be prefixed with time and formatted like this:<br>
     * "time level tag message \n"<br>
     *
     * @param level one of the constants defined in android.util.Log
     * @param tag tag of log
     * @param message message of log
     */
    public void log(int level, String tag, String message) {
        final Date date = new Date();
        final String dateString = new SimpleDateFormat("yyyy:MM:dd kk:mm:ss.SSS").format(date);
        // A level outside 0 to 7 throws ArrayIndexOutOfBoundsException; kk formats hours 1 to 24.
        final String result = new StringBuffer(dateString).append(' ').append(LEVEL_NAMES[level]).append(' ').append(tag).append(' ').append(message).append('\n').toString();
        try {
            writer.write(result);
            writer.flush();
        } catch (IOException exception) {
            // Write failures are only logged, so the caller never sees them.
            android.util.Log.e("LogToFile", "", exception);
        }
    }

}
