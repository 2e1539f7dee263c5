/*
 * Keeps a singleton writer that records trade log lines in per-day files under the app files
 * directory, in a folder named by an MD5 of the current user. Each record is AES-encrypted,
 * Base64-encoded and followed by "@@". Writes, deletions and loads all run on a shared executor.
 * addLog writes only while the validity setting is positive and a trade session is logged in.
 * Loading lists the user's folder, builds a PbLogDay per file and can decrypt its records. It then
 * sorts the days, drops and deletes those older than the validity window, and hands the rest to a
 * listener.
 */
package com.galrero.pbkit.tradelog;

import android.text.TextUtils;
import android.util.Base64;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.utils.PbMD5Util;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.jetbrains.annotations.NotNull;

/**
 * 写 log 类
 */
public class PbLogWriter {

    /**
     * Base64 output never contains '@', so splitting a file on this delimiter cannot cut an
     * encrypted record apart.
     */
    public static String recordSeparator = "@@";   //分隔符
    public static String logFileSuffix = ".log";
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public static final String TAG = PbLogWriter.class.getSimpleName();
    public String rootFolderPath;
    /**
     * Its bytes, taken in the platform default charset, become the AES key. They must therefore
     * encode to 16, 24 or 32 bytes. If the key changes, older files fail to decrypt and are
     * returned as raw Base64 text.
     */
    public final String cipherKey = "YOUR_AES_KEY_16B";
    /**
     * Built lazily on the first call to encrypt or decrypt.
     */
    public SecretKeySpec secretKey;
    public String cipherTransformation = "AES/ECB/PKCS5Padding";
    public PbFileService fileService;
    public ArrayList<LogUpdateInterface> updateListeners;
    public ExecutorService executor;
    /**
     * Only writeRecordToFile takes this lock, so concurrent appends are serialised. Whole-file
     * saves and reads do not take it.
     */
    public ReentrantReadWriteLock readWriteLock;
    /**
     * Holds the "HH:mm:ss" time of the last addLog record. It is set once the write has been
     * queued, not after it completes.
     */
    private String updateTime;
    private static PbLogWriter instance;
    /**
     * Read once in the constructor, so later configuration changes are not seen by the singleton.
     */
    private int logValidityMonths;// log 写入有效期(月)。为0 时，不再向本地写入log； 为负数时，本地 log 都无效。

    public static synchronized PbLogWriter getInstance() {
        if (instance == null) {
            instance = new PbLogWriter();
        }

        return instance;
    }

    private PbLogWriter() {


        // The root path and executor are captured once, so PbGlobalData must be ready before the
        // first getInstance call.
        rootFolderPath = PbGlobalData.getInstance().getFilesDirPath();

        executor = PbPublicExecutorServices.getPubService();
        readWriteLock = new ReentrantReadWriteLock();

        logValidityMonths = PbTradeConfigJson.getInstance().getTradeLogValidity();

        PbLog.d(TAG, " --- new PbLogWriter ---:");
    }

    public void addLog(String content) {

        // Checking here skips creating a record when logging is disabled.
        if (!isWritingLog()) return;

        PbLogRecord log = new PbLogRecord(content);

        appendRecord(log);

        updateTime = log.time;

    }

    public void addLogUpdateListener(LogUpdateInterface listener) {

        if (updateListeners == null) {
            updateListeners = new ArrayList<>();
        }
        updateListeners.add(listener);
    }

    /**
     * Deletion runs on the executor, so files may still exist when this method returns.
     */
    public void deleteDayFile(ArrayList<PbLogDay> logDays) {

        if (logDays == null || logDays.size() == 0) {
            PbLog.d(TAG, " --- deleteDayFile ---: no file to delete");
            return;
        }

        ExecutorService executor = getExecutor();

        executor.submit(() -> {

            for (PbLogDay day : logDays) {
                PbLog.d(TAG, " --- deleteDayFile ---:" + day.date);
                //文件：删除。
                File file = getDayFile(day.getDay());
                if (file.exists()) {
                    file.delete();
                }
            }

        });

    }

    /**
     * Rewrites the whole file from recordList on the executor. An empty day is ignored, so an
     * existing file is never overwritten with nothing.
     */
    public void saveDayFile(PbLogDay logDay) {

        if (logDay == null || logDay.recordList == null || logDay.recordList.size() == 0) {
            PbLog.d(TAG, " --- saveDayFile ---: do not save ! log file has no records.");
            return;
        }

        ExecutorService executor = getExecutor();

        executor.submit(() -> {
            writeDayFile(logDay);
        });

    }

    /**
     * Loading runs on the executor. The listener is then called from the thread that completes the
     * future, not necessarily the caller's thread. If loading throws, thenAccept is skipped and
     * the listener is never called.
     */
    public void getAllLocalLogFiles(boolean loadFileContent, LogFutureInterface listener) {

        CompletableFuture.supplyAsync(() -> {
            return loadAllLocalLogs(loadFileContent);
        }, getExecutor()).thenAccept((result) -> {

            notifyLocalLogs(listener, result);

        });


    }


    /**
     * The path contains the hash of the current user, so it depends on who is logged in when this
     * is called.
     */
    public String getLogFilePath(String day) {

        return getLogFilePathOfDay(day);

    }

    /**
     * Always reads and decrypts the file contents, unlike getAllLocalLogFiles, where reading is
     * optional.
     */
    public void getLogFromDay(String day, LogFutureInterface listener) {

        CompletableFuture.supplyAsync(() -> {
            return loadLogOfDay(day);
        }, getExecutor()).thenAccept((result) -> {

            listener.onGetLogOfDay(result);

        });

    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * 是否记录 log 。如果 false, 将不再向 本地写入日志
     */
    public boolean isWritingLog() {
        return logValidityMonths > 0;
    }


    public void removeUpdateListener(LogUpdateInterface listener) {
        if (updateListeners != null) {
            updateListeners.remove(listener);
        }
    }

    /**
     * Reverses encrypt by decoding Base64 and then applying AES. On any failure it returns the
     * input unchanged, and parseContents may then find no "||" in that text.
     */
    private String decrypt(String content) {

        if(TextUtils.isEmpty(content)) return "";

        if (secretKey == null)
            secretKey = new SecretKeySpec(cipherKey.getBytes(), "AES");

        try {
            Cipher cipher = Cipher.getInstance(cipherTransformation);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] byt_yuanwen = Base64.decode(content, Base64.NO_WRAP);
            byte[] infoBytes = cipher.doFinal(byt_yuanwen);
            return new String(infoBytes);
        } catch (Exception e) {
            e.printStackTrace();
            return content;
        }
    }


    /**
     * Produces AES output in Base64 without line breaks, which keeps each record free of '@'. On
     * failure the plaintext is returned and would be written as is.
     */
    private String encrypt(String content) {

        if (TextUtils.isEmpty(content)) return "";

        if (secretKey == null)
            secretKey = new SecretKeySpec(cipherKey.getBytes(), "AES");

        try {
            Cipher cipher = Cipher.getInstance(cipherTransformation);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] byt_yuanwen = content.getBytes();
            byte[] encodedBytes = cipher.doFinal(byt_yuanwen);
            return Base64.encodeToString(encodedBytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return content;
        }
    }

    private String getTradeLogFolderPath() {
        // Produces rootFolderPath + "/pbTradeLogData/" + user hash + "/".
        return rootFolderPath + getLogFolderRelativePath();
    }

    private String getLogFilePathOfDay(String day) {
        return rootFolderPath + getDayFileName(day);
    }

    @NotNull
    private ArrayList<PbLogDay> sortByDate(ArrayList<PbLogDay> logDays) {
        // Sorts in place into ascending dates. The integers have about eight digits, so the
        // subtraction cannot overflow.
        logDays.sort((obj1, obj2) -> obj1.getDateInt() - obj2.getDateInt());
        return logDays;
    }

    private void appendRecord(PbLogRecord log) {

        String content = log.getRecordString();

        if (TextUtils.isEmpty(content)) return;

        // The login check and the folder path are both taken on the calling thread, so the user
        // hash is fixed when the line is logged, not when it is written.
        if (!isTradeLoggedIn()) {
            PbLog.d(TAG, " --- appendRecord ---: *** trade is not login, do not write log ***");
            return;
        }


        String todayFolder = getTradeLogFolderPath();

        ExecutorService executor = getExecutor();

        executor.submit(() -> {

            writeRecordToFile(todayFolder, content);

        });

    }

    private String getDayFileName(String day) {
        // The path is relative to rootFolderPath. loadDay passes it to PbFileService, while
        // getDayFile builds an absolute folder instead.
        return getLogFolderRelativePath() + day + logFileSuffix;
    }

    @NotNull
    private File getDayFile(String day) {
        String folderPath = getTradeLogFolderPath();
        return createLogFile(day, folderPath);
    }


    /**
     * Creates the folder and the file when they are missing. Failures are only logged, so callers
     * check exists() on the returned File before writing.
     */
    @NotNull
    private File createLogFile(String day, String folderPath) {
        File logFolder = new File(folderPath);

        if (!logFolder.exists()) {
            if (logFolder.mkdirs()) {
                PbLog.d(TAG, " --- createLogFile ---: mk dir:" + logFolder.getAbsolutePath());
            }
        }

        String fileName = day + logFileSuffix;
        File currentFile = new File(folderPath, fileName);

        if (!currentFile.exists()) {
            try {
                currentFile.createNewFile();
            } catch (IOException e) {
                PbLog.d(TAG, " --- createLogFile ---: failed:" + e.getMessage());
            }
        }

        return currentFile;
    }

    /**
     * With validity 3 and today in May, the boundary is March 1 of the same year. March, April and
     * May are kept, and February and earlier are deleted. With validity 1, only the current month
     * is kept. With 0 the boundary is next month, and with a negative value it lies further ahead,
     * so every file counts as expired.
     */
    @NotNull
    private ArrayList<PbLogDay> filterExpiredDays(ArrayList<PbLogDay> logDays) {

        //删除有效期之前的 log 文件
        ArrayList<PbLogDay> safeDays = new ArrayList<>();//有效的
        ArrayList<PbLogDay> invalidDays = new ArrayList<>();//过期的

        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        //先到 1 日，然后向前追溯指定 月份，清理掉此前的 log 文件
        now.set(Calendar.DAY_OF_MONTH, 1);
        now.add(Calendar.MONTH, -(logValidityMonths - 1));
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;   //月份是 0-11, 所以 +1


        if (logDays == null) return safeDays;

        for (PbLogDay logDay : logDays) {
            if (logDay != null) {

                int logYear = logDay.getYear();
                int logMonth = logDay.getMonth();
                if (logYear > year) {
                    safeDays.add(logDay);
                    continue;
                }

                //要保存的年份之内，判断月份
                if (logYear == year && logMonth >= month) {
                    safeDays.add(logDay);
                    continue;
                }
                //过期 log
                invalidDays.add(logDay);

            }
        }


        // The deletion is asynchronous, so the listener may receive the filtered list before the
        // files are actually gone.
        getInstance().deleteDayFile(invalidDays);

        return safeDays;
    }

    private String getTodayDateString() {
        return dateFormat.format(System.currentTimeMillis());
    }


    /**
     * The hash covers login type, account type, account and the optional group, which gives each
     * account its own log folder. With no current user it is empty, and the folder becomes
     * "/pbTradeLogData//".
     */
    private String getUserHash() {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {

            StringBuilder builder = new StringBuilder();

            builder.append(user.getLoginType());
            builder.append(user.getAccountType());
            builder.append(user.getAccount());

            if (!TextUtils.isEmpty(user.getAccountGroup()))
                builder.append(user.getAccountGroup());

            return PbMD5Util.MD5(builder.toString());
        }
        return "";
    }

    private void notifyLocalLogs(LogFutureInterface listener, ArrayList<PbLogDay> result) {
        // Sorting happens first because filterExpiredDays keeps the input order in what it
        // returns.
        ArrayList<PbLogDay> logDays = sortByDate(result);
        logDays = filterExpiredDays(logDays);
        listener.onGetAllLocalLogs(logDays);
    }

    private PbLogDay loadLogOfDay(String day) {

        return loadDay(day, true);
    }


    /**
     * When loadFileContent is false, only the name is used and the returned day has no records.
     */
    private PbLogDay loadDay(String day, boolean loadFileContent) {

        long start = System.currentTimeMillis();

        PbLogDay logDay = new PbLogDay(day);

        //读取文件内容
        if (loadFileContent) {

            // Created lazily on first use, because only content reads need it.
            if (fileService == null) {
                fileService = new PbFileService(PbGlobalData.getInstance().getContext());
            }
            String filePath = getDayFileName(day);
            String fileContent = fileService.readFileWithPath(filePath);
            parseRecords(fileContent, logDay);

            PbLog.d(TAG, " --- getLogOfDay ---:read log content of file:" + logDay.toString());

        }

        PbLog.d(TAG, " --- getLogOfDay ---:" + day + " readContent flag?" + loadFileContent + " cost:" + (System.currentTimeMillis() - start));

        return logDay;
    }

    private ArrayList<PbLogDay> loadAllLocalLogs(boolean loadFileContent) {

        long start = System.currentTimeMillis();

        //读取文件列表
        ArrayList<PbLogDay> logDays = new ArrayList<>();

        String filesDirPath = getTradeLogFolderPath();

        File directory = new File(filesDirPath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        logDays.addAll(loadDaysFromDirectory(directory, loadFileContent));
        PbLog.d(TAG, " --- getAllLocalLogFiles ---: file size:" + logDays.size());
        PbLog.d(TAG, " --- getAllLocalLogFiles ---: cost:"+(System.currentTimeMillis() - start));

        return logDays;

    }

    private ArrayList<PbLogDay> loadDaysFromDirectory(File parent, boolean loadFileContent) {
        // listFiles returns null on an I/O error, which gives an empty list. Subdirectories are
        // skipped.
        File[] subFiles = parent.listFiles();
        ArrayList<PbLogDay> logDays = new ArrayList<>();

        if (subFiles != null) {
            for (int i = 0; i < subFiles.length; i++) {
                File file = subFiles[i];
                if (file.isFile()) {//该文件是一个文件
                    String logDate = stripLogSuffix(file.getName());
                    logDays.add(loadDay(logDate, loadFileContent));
                }
            }
        }

        PbLog.d(TAG, " --- getLogsOfDirector ---:" + parent + " readContent:" + loadFileContent + " log file size:" + logDays.size());
        return logDays;
    }

    /**
     * Opens today's file in append mode for every record and writes the encrypted text followed by
     * "@@". Today's date is taken at the moment the task runs.
     */
    private void writeRecordToFile(String currentFolder, String content) {
        try {
            //日志文件夹及 log 文件，若不存在则创建

            long st = System.currentTimeMillis();
            // Holding the write lock stops records from different executor tasks interleaving
            // inside one file.
            readWriteLock.writeLock().lock();

            String todayStr = getTodayDateString();
            File currentFile = createLogFile(todayStr, currentFolder);

            if (currentFile.exists()) {
                BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(currentFile, true));

                bufferedWriter.write(encrypt(content));
                bufferedWriter.write(recordSeparator);
                bufferedWriter.flush();
                bufferedWriter.close();

            }

            PbLog.d(TAG, " --- appendRecord ---:" + content);

            long ed = System.currentTimeMillis();
            PbLog.d(TAG, " --- appendRecord ---: cost:" + (ed - st));


        } catch (IOException e) {
            e.printStackTrace();

            PbLog.d(TAG, " --- appendRecord ---: failed:" + e.getMessage());
        } finally {

            // The unlock is in finally so that a failed write cannot leave the lock held and block
            // every later append.
            readWriteLock.writeLock().unlock();
        }

    }

    /**
     * Opens the file with append set to false, so the day's file is replaced by the encrypted,
     * non-empty records of recordList in order. This path does not take readWriteLock.
     */
    private void writeDayFile(PbLogDay logDay) {
        try {
            //日志文件夹及 log 文件，若不存在则创建
            File outputFile = getDayFile(logDay.getDay());


            if (outputFile.exists()) {
                BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(outputFile, false));

                for (PbLogRecord record : logDay.recordList) {
                    String str = record.getRecordString();
                    if (TextUtils.isEmpty(str)) continue;

                    String encStr = encrypt(str);

                    bufferedWriter.write(encStr);
                    bufferedWriter.write(recordSeparator);

                }

                bufferedWriter.flush();
                bufferedWriter.close();

                PbLog.d(TAG, " --- saveDayFile ---:" + outputFile.getAbsolutePath());
            }

        } catch (IOException e) {
            e.printStackTrace();

            PbLog.d(TAG, " --- saveDayFile ---: failed:" + e.getMessage());
        }
    }

    private boolean isTradeLoggedIn() {
        // Logging happens only while a trade data object exists and its login flag is set.
        PbTradeData mTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        return mTradeData != null && mTradeData.mTradeLoginFlag;
    }

    /**
     * 全量的 log，包含所有文件内容 （或 文件名）
     */
    public interface LogFutureInterface {
        /**
         * Receives the days sorted by date with expired days removed.
         */
        void onGetAllLocalLogs(ArrayList<PbLogDay> logDays);

        void onGetLogOfDay(PbLogDay logDay);
    }

    public interface LogUpdateInterface {


        /**
         * Callback type stored through addLogUpdateListener and removeUpdateListener.
         */
        void onUpdate(long time);

    }



    /**
     * Splitting on "@@" leaves no trailing empty item, because String.split drops trailing
     * empties. Any empty pieces in the middle are skipped. Each piece is decrypted, then split
     * into time and content, and tagged with the day's date.
     */
    private void parseRecords(String content, PbLogDay logDay) {

        if (TextUtils.isEmpty(content)) return;

        String[] array = content.split(recordSeparator);

        if (array == null || array.length <= 0) return;

        for (String item : array) {

            if (TextUtils.isEmpty(item)) continue;

            PbLogRecord record = new PbLogRecord();
            record.date = logDay.date;
            record.parseContents(decrypt(item));

            logDay.addLog(record);

        }

    }

    private ExecutorService getExecutor() {
        return executor;
    }

    private String stripLogSuffix(String name) {
        // "X.log" becomes "X". Because indexOf finds the first ".log", "a.log.log" becomes "a". A
        // name that is only ".log" has index 0 and is returned unchanged.
        if (name.endsWith(logFileSuffix)) {
            int index = name.indexOf(logFileSuffix);
            if (index > 0) {
                return name.substring(0, index);
            }
        }
        return name;
    }

    private String getLogFolderRelativePath() {

        // The user hash is computed on every call, so paths follow whichever user is current at
        // that moment.
        return "/pbTradeLogData/" + getUserHash() + "/";
    }

}
