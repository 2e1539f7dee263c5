/*
 * Keeps one native H5 log file, PbLog/Pbh5NativeLog under the app files directory, and runs each
 * write, read and delete as a task on the shared executor from PbPublicExecutorServices. writeLog
 * queues a task that appends the text as UTF-8, flushes, then trims the file to its last 2 MB.
 * readLog submits a reading task and blocks on its Future for the whole content, while deleteLog
 * queues removal of the file. The single instance is made lazily by getInstance.
 */
package com.galrero.h5browser.engine.impl.confmanager.h5Log;

import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class PbH5LogManager {

    /**
     * 线程池
     */
    private final ExecutorService executor;

    /**
     * 获取单例
     */
    private static volatile PbH5LogManager instance;

    public static PbH5LogManager getInstance() {
        if (instance == null) {
            synchronized (PbH5LogManager.class) {
                if (instance == null) {
                    instance = new PbH5LogManager();
                }
            }
        }

        return instance;
    }

    /**
     * 构造，初始化线程池
     */
    private PbH5LogManager() {
        executor = PbPublicExecutorServices.getPubService();
    }

    public void deleteLog() {
        executor.execute(new RemoveFileRunnable());
    }

    public String readLog() {
        // Blocks the caller until the task finishes; null comes back when the file is missing,
        // reading fails, or the wait throws.
        Future<String> future = executor.submit(new ReadingFuture());
        String log = null;

        try {
            log = future.get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return log;
    }

    public void writeLog(String writeStr) {
        // 超过2M内容不记录
        if(writeStr.length() > LogConst.LOG_LENGTH){
            return; // 丢弃
        }

        executor.execute(new WritingRunnable(writeStr));
    }

    /**
     * 追加写入日志，并保证日志文件不超过2M
     */
    public static class WritingRunnable implements Runnable {
        private final String logDir = PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath() + "/" + LogConst.LOG_DIR;

        private String content;

        public WritingRunnable(String writeStr) {
            // The log directory is computed and created when the task is built, on the caller's
            // thread.
            File file = new File(logDir);
            if (!file.exists()) {
                file.mkdirs();
            }

            try {
                content = new String(writeStr.getBytes("utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        /**
         * 文件超过2M时只保留末尾的2M
         */
        private void trimLogFile(final File file) {
            // Files at or under 2 MB (2,097,152 bytes) are left alone.
            if(null == file || file.length() <= LogConst.LOG_LENGTH){
                return;
            }

            BufferedInputStream bis = null;
            ByteArrayOutputStream bos = null;
            BufferedOutputStream bos1 = null;

            try {
                bos = new ByteArrayOutputStream();

                // 读取文件
                bis = new BufferedInputStream(new FileInputStream(file));

                // Skipping the excess keeps the tail: a 2,100,000-byte file skips 2,848 bytes and
                // keeps the last 2,097,152; the cut can fall inside a line or a multi-byte UTF-8
                // character.
                bis.skip(file.length() - LogConst.LOG_LENGTH);

                int c;
                while ((c = bis.read()) != -1) {
                    // The whole tail is held in memory before the file is deleted and rewritten.
                    bos.write(c);
                }

                // 删除文件
                file.delete();

                // 写入文件
                bos1 = new BufferedOutputStream(new FileOutputStream(file));
                bos.writeTo(bos1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                PbH5Utils.closeStream(bis, bos, bos1);
            }
        }

        @Override
        public void run() {
            String log = logDir + "/" + LogConst.LOG_FILE_NAME;
            File file = new File(log);

            BufferedOutputStream bos = null;
            try {
                // Opening with append true adds to the end of the existing file, creating it if
                // absent.
                bos = new BufferedOutputStream(new FileOutputStream(file, true));
                byte[] bytes = content.getBytes("utf-8");
                bos.write(bytes);
                // 先写入磁盘，裁剪时才能包含本条日志
                bos.flush();
                trimLogFile(file);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                PbH5Utils.closeStream(bos);
            }
        }
    }


    public static class ReadingFuture implements Callable<String> {
        private final String parentPath = PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath() + "/" + LogConst.LOG_DIR;

        public ReadingFuture() {
            // The directory is created on construction so the path exists even before anything has
            // been written.
            File file = new File(parentPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        @Override
        public String call() throws Exception {
            String log = parentPath + "/" + LogConst.LOG_FILE_NAME;
            File file = new File(log);

            // A missing log yields null rather than an empty string.
            if (!file.exists()) {
                // 文件不存在
                return null;
            }

            String content = null;
            // 读取文件
            BufferedReader reader = null;
            ByteArrayOutputStream bos = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "iso-8859-1"));

                bos = new ByteArrayOutputStream();

                int c;
                while((c=reader.read()) != -1) {
                    bos.write(c);
                }

                // The reader decodes with ISO-8859-1, so each char maps back to exactly one byte
                // of the file before the bytes are decoded as UTF-8.
                content = new String(bos.toByteArray(), "utf-8");
            } catch (Exception e) {
                // On a read error, content stays null.
                e.printStackTrace();
            }
            finally {
                PbH5Utils.closeStream(reader, bos);
            }

            return content;
        }
    }

    public static class RemoveFileRunnable implements Runnable {
        /**
         * Private, so only code inside PbH5LogManager can create it, as deleteLog does.
         */
        private RemoveFileRunnable() {
        }

        @Override
        public void run() {
            String log = PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath() + "/" + LogConst.LOG_DIR + "/" + LogConst.LOG_FILE_NAME;
            File file = new File(log);
            // Deleting an absent log does nothing.
            if (!file.exists()) {
                return;
            }

            file.delete();
        }
    }
}
