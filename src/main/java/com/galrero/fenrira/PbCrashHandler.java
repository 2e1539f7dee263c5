/*
 * Installs itself as the process-wide default uncaught-exception handler, writes a plain-text
 * crash report, then ends the process; it also zips saved logs and uploads them. init must run
 * first, because it stores the Context that the collectors and both upload methods use. On a
 * crash, saveCrashLog fills four instance string fields in turn (device block, Build fields, /proc
 * status text and memory stats). writeCrashReport then joins them with the stack trace into
 * <root>/FenriRa/CrashLog/<yyyyMMdd>/<timestamp>.txt. The two upload methods zip a directory, post
 * it as multipart form data with device metadata, and report the HTTP outcome through
 * OnCrashLogUploadCallback.
 */
package com.galrero.fenrira;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.Process;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbRequestParams;
import com.galrero.pbkit.upgrade.PbUpgradeManager;
import com.galrero.pbkit.utils.PbZipUtil;
import com.galrero.fenrira.customui.PbToastUtils;
import com.galrero.fenrira.settings.bean.PbCrashLogBean;
import com.galrero.fenrira.utils.PbDeleteFileUtil;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbCrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Holds the Context passed to init; collectDeviceInfo, collectMemInfo and both upload methods
     * read from it.
     */
    private Context context;
    /**
     * Report sections are filled by the collectors during saveCrashLog and read back by
     * writeCrashReport; they start empty, so a section whose collector never fills it is written
     * as a blank line.
     */
    private String deviceInfo = "";
    private String systemInfo = "";
    private String procStatus = "";
    private String memInfo = "";

    /**
     * Appended to the environment files path: crash reports go into per-day subdirectories beneath
     * it, and uploadRequest writes its zips directly into it.
     */
    final public static String CRASH_LOG_ENVIR_SPELL = "/FenriRa/CrashLog/";
    /**
     * Formats the crash time into the report's file name, with hyphens between all six fields.
     */
    public static final String CRASH_LOG_DATE_PATTERN = "yyyy-MM-dd-HH-mm-ss";
    /**
     * Names the per-day subdirectory that groups reports from the same GMT+08 day.
     */
    public static final String CRASH_LOG_DATE_DIR_PATTERN = "yyyyMMdd";
    public static final String CRASH_LOG_EXTENSION = ".txt";
    private static final String versionPrefix = "Version: ";
    public static final String TAG = PbCrashHandler.class.toString();

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static PbCrashHandler instance;

    private PbCrashHandler() {
    }

    /**
     * Replaces deviceInfo with a braced block of "key = value" lines. The resource version falls
     * back to the "appresver" preference when the upgrade manager reports null or empty; if both
     * are empty, strVer keeps the upgrade manager's value.
     */
    private void collectDeviceInfo(Context context) {
        StringBuilder builder = new StringBuilder();
        String strVer = PbUpgradeManager.getInstance().getCurrentResVer();
        if (strVer == null || strVer.isEmpty()) {
            String prefVer = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "appresver", "");
            if (prefVer != null && !prefVer.isEmpty())
                strVer = prefVer;
        }
        deviceInfo = builder.append("{").append("\n")
                .append("    ").append("brokerId = ").append(PbGlobalData.getInstance().getJGID_Pub()).append("\n")
                .append("    ").append("appPackage = ").append(context.getApplicationInfo().processName).append("\n")
                .append("    ").append("appVer = ").append(strVer).append("\n")
                .append("    ").append("appSdkVer = ").append("7.3.10.1").append("\n")
                .append("    ").append("appSdkDate = ").append("2023-06-19").append("\n")
                .append("    ").append("phone = ").append(PbGlobalData.getInstance().getPhoneNum()).append("\n")
                .append("    ").append("phoneModel = ").append(Build.BRAND + " " + Build.MODEL).append("\n")
                .append("    ").append("phoneOs = ").append("Android " + Build.VERSION.RELEASE).append("\n")
                .append("}").append("\n")
                .append("\n")
                .toString();
        // Marks in the MySettingConfig preferences that a crash log exists; this runs before
        // writeCrashReport, so the flag is set even if the later file write fails.
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_HAS_CRASH_LOG", true);
    }

    /**
     * Appends to systemInfo without clearing it first: a version line, only when the package
     * lookup succeeds, then one "NAME: value" line for each field declared on android.os.Build.
     */
    private void collectPackageInfo(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                systemInfo += versionPrefix + PbGlobalData.getInstance().getAppVersion() + "\n";
            }
        } catch (PackageManager.NameNotFoundException e) {
            PbLog.e(TAG, "Error while collect package info NameNotFoundException");
        }
        // getDeclaredFields also returns non-public fields, hence setAccessible; get(null) reads a
        // static field, and any field that throws is logged and skipped so the loop goes on.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                systemInfo += field.getName() + ": " + field.get(null) + "\n";
            } catch (Exception e) {
                PbLog.e(TAG, "Error while collect crash info Exception");
            }
        }
    }

    /**
     * Reads a text file line by line into procStatus, ending each line with CRLF; a null or empty
     * name returns at once and leaves procStatus untouched.
     */
    private void readFileContent(String fileName) {
        if (TextUtils.isEmpty(fileName))
            return;
        try {
            // Cleared first, so a failed open or read leaves procStatus empty instead of holding
            // an earlier report's text.
            procStatus = "";
            RandomAccessFile e = new RandomAccessFile(fileName, "r");
            StringBuilder builder = new StringBuilder();
            String line = null;
            // readLine returns null at end of file, which ends the loop.
            while ((line = e.readLine()) != null) {
                builder.append(line);
                builder.append("\r\n");
            }
            procStatus = builder.toString();
        } catch (FileNotFoundException e) {
            procStatus = "";
            e.printStackTrace();
        } catch (IOException e1) {
            procStatus = "";
            e1.printStackTrace();
        }
    }


    /**
     * 保存错误信息到文件中
     */
    private void saveCrashLog(final Throwable ex, final Thread thread) {
        String sdRoot = PbGlobalData.getInstance().getEnvironmentFilesPath();
        // A null throwable or a missing files path writes nothing, and it also skips the
        // two-second pause below.
        if (ex == null || TextUtils.isEmpty(sdRoot))
            return;
        // For example, a root of /data/x gives /data/x/FenriRa/CrashLog/, created if missing.
        final String strCrashDir = sdRoot + CRASH_LOG_ENVIR_SPELL;
         PbFileService.makeDir(strCrashDir);
        SimpleDateFormat format = new SimpleDateFormat(CRASH_LOG_DATE_PATTERN);
        // Both formatters use GMT+08, so the file name and the day directory do not depend on the
        // device time zone; for example, a crash at 23:30 UTC is filed as 07:30 in the next day's
        // directory.
        format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        Date date = new Date();
        String nowDate = format.format(date);
        String fileName = nowDate + CRASH_LOG_EXTENSION;

        // Formats the same Date again, so the directory and the file name come from one instant.
        format = new SimpleDateFormat("yyyyMMdd");
        format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        final String dirPath = format.format(date);

        // All four sections must be filled before writeCrashReport reads them below.
        collectDeviceInfo(context);
        collectPackageInfo(context);
        // The current process's kernel status file, read into procStatus.
        String path = "/proc/" + Process.myPid() + "/status";
        readFileContent(path);
        collectMemInfo();

        writeCrashReport(ex, dirPath, fileName, nowDate, strCrashDir);

        try {
            // Blocks for two seconds before returning to uncaughtException, which then closes
            // activities and exits; an interrupt only cuts the wait short.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            PbLog.e(TAG, "Error :InterruptedException");
        }
    }

    /**
     * Renders ex and then each cause in turn into one string. It writes the timestamp, device
     * block, memory stats, Build lines, traces and /proc status, in that order, to
     * <strCrashDir><dirPath>/<fileName>. Any exception is only logged, so the crash handler still
     * goes on to exit.
     */
    private void writeCrashReport(Throwable ex, String dirPath, String fileName, String nowDate, String strCrashDir) {
        PrintWriter printWriter = null;
        StringBuilder urlBuilder = new StringBuilder();
        try {
            StringWriter infoWriter = new StringWriter();
            printWriter = new PrintWriter(infoWriter);
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            String result = infoWriter.toString();
            urlBuilder.append(nowDate).append("\n");
            urlBuilder.append(deviceInfo).append("\n");
            urlBuilder.append(memInfo).append("\n");
            urlBuilder.append(systemInfo);
            urlBuilder.append(result).append("\n").append(procStatus);
            // strCrashDir already ends in "/", so appending the yyyyMMdd string directly gives the
            // day directory.
            File file = new File(strCrashDir + dirPath);
            if (!file.exists())
                file.mkdirs();
            File logFile = new File(strCrashDir + dirPath + "/" + fileName);
            PbFileService.saveDataToFile(logFile, urlBuilder.toString());
        } catch (Exception e) {
            PbLog.e(TAG, "an error occured while writing report file...Exception");
        } finally {
            // Closing the PrintWriter releases only the in-memory StringWriter; the file itself is
            // written by saveDataToFile.
            PbFileService.close(printWriter);
        }
    }

    /**
     * Returns the one shared handler, creating it on the first call.
     */
    public static PbCrashHandler getInstance() {
        if (instance != null)
            return instance;
        instance = new PbCrashHandler();
        return instance;
    }

    /**
     * getMemoryStat exists from API 23 (M). Any Exception is printed and leaves memInfo with its
     * previous value, which is then returned.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public String collectMemInfo() {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                int pid = Process.myPid();
                // Passing one pid gives back at most one MemoryInfo; the length check covers an
                // empty array.
                Debug.MemoryInfo[] memInfoArray = activityManager.getProcessMemoryInfo(new int[]{pid});
                if (memInfoArray.length > 0) {
                    memInfo = "java_mem: " + memInfoArray[0].getMemoryStat("summary.java-heap") + "\n"
                            + "native_mem: " + memInfoArray[0].getMemoryStat("summary.native-heap") + "\n"
                            + "graphics_mem: " + memInfoArray[0].getMemoryStat("summary.graphics") + "\n"
                            + "stack_mem: " + memInfoArray[0].getMemoryStat("summary.stack") + "\n"
                            + "code_mem: " + memInfoArray[0].getMemoryStat("summary.code") + "\n"
                            + "private_other_mem: " + memInfoArray[0].getMemoryStat("summary.private-other") + "\n"
                            + "system_mem: " + memInfoArray[0].getMemoryStat("summary.system") + "\n"
                            + "total_pss_mem: " + memInfoArray[0].getMemoryStat("summary.total-pss") + "\n"
                            + "total_swap_mem: " + memInfoArray[0].getMemoryStat("summary.total-swap") + "\n";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return memInfo;
    }

    /**
     * Must run before any crash: it stores the Context and replaces the default handler, without
     * keeping a reference to the previous default handler.
     */
    public void init(Context context) {
        this.context = context;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashLog(ex, thread);
        ex.printStackTrace();
        PbActivityStack.getInstance().finishAllActivity();
        System.exit(0);
        Process.killProcess(Process.myPid());
    }


    /**
     * Called from the HTTP response handler: onSuccess after the uploaded files are deleted,
     * onFailure with the files left in place.
     */
    public interface OnCrashLogUploadCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Zips the bean's day directory into <root>/FenriRa/CrashLog/<id>.zip and posts it with
     * device metadata. Only on HTTP success are the directory and zip deleted. On failure both
     * stay for a retry.
     */
    public void uploadRequest(final PbCrashLogBean bean, String phone, final OnCrashLogUploadCallback listener) {
        String sdRoot = PbGlobalData.getInstance().getEnvironmentFilesPath();
        // A null bean or a missing files path returns without calling the listener.
        if (bean == null || TextUtils.isEmpty(sdRoot))
            return;
        final String dirPath = bean.dateDirPath;
        final String zipPath = sdRoot + CRASH_LOG_ENVIR_SPELL + String.valueOf(bean.id) + ".zip";
        // Writes the zip at the same path as zipPath above; for example, id 42 gives
        // <root>/FenriRa/CrashLog/42.zip.
        PbZipUtil.zip(bean.dateDirPath, sdRoot + CRASH_LOG_ENVIR_SPELL, String.valueOf(bean.id) + ".zip");

        String jgid = PbGlobalData.getInstance().getJGID_Pub();
        // The public broker id is appended straight to the server address, with no separator.
        String strAddress = PbGlobalData.getInstance().getCrashLogServer() + jgid;
        File uploadFile = new File(zipPath);

        // Uses the same resource-version fallback as collectDeviceInfo.
        String strVer = PbUpgradeManager.getInstance().getCurrentResVer();
        if (strVer == null || strVer.isEmpty()) {
            String prefVer = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "appresver", "");
            if (prefVer != null && !prefVer.isEmpty())
                strVer = prefVer;
        }

        PbRequestParams params = new PbRequestParams();
        try {
            params.put("brokerId", PbGlobalData.getInstance().getJGID_Pub());
            params.put("phone", phone);
            params.put("phoneModel", Build.BRAND + " " + Build.MODEL);
            params.put("phoneOs", "Android " + Build.VERSION.RELEASE);
            params.put("appSdkVer", "5.3.19.0");
            params.put("appSdkDate", "2023-06-19");
            params.put("appPackage", context.getApplicationInfo().processName);
            params.put("appVer", strVer);
            params.put("file", uploadFile, "multipart/form-data");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        PbAsyncHttpConnection connection = new PbAsyncHttpConnection();
        // Timeout value in milliseconds: ten seconds.
        connection.setTimeout(10000);
        connection.post(strAddress, params, new PbAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                PbLog.i("upload", "upload success");
                PbToastUtils.showToast("日志上传成功");
                // The bean's day directory is deleted only here, after an HTTP success.
                PbDeleteFileUtil.delete(dirPath);
                PbDeleteFileUtil.delete(zipPath);
                if (listener != null)
                    listener.onSuccess();
            }

            @Override
            public void onFailure(Throwable error) {
                PbLog.i("upload", "upload failure");
                PbToastUtils.showToast("日志上传失败");
                if (listener != null)
                    listener.onFailure();
            }
        });

    }

    /**
     * Zips logDir into zipDir as <userId>-<timestamp>.zip and posts it to the trade-log server.
     * Unlike uploadRequest, the success path reads the JSON reply, then deletes logDir and the
     * whole of zipDir rather than only the zip. A null logDir returns without calling the
     * listener.
     */
    public void uploadTradeLogRequest(final String logDir, final String zipDir, String userId, final OnCrashLogUploadCallback listener) {
        if (logDir == null) {
            return;
        }
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String timeStamp = dateFormat.format(date);
        // The pattern puts a space and colons into the zip name, between userId and the GMT+08
        // time.
        String zipName = userId + "-" + timeStamp + ".zip";

        PbZipUtil.zip(logDir, zipDir, zipName);
        // The URL uses getJGID, while the brokerId field below uses getJGID_Pub.
        String jgid = PbGlobalData.getInstance().getJGID();
        String url = PbGlobalData.getInstance().getTradeLogServer() + jgid;
        final String zipPath = zipDir + "/" + zipName;
        File uploadFile = new File(zipPath);

        String strVer = PbUpgradeManager.getInstance().getCurrentResVer();
        if (strVer == null || strVer.isEmpty()) {
            String prefVer = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "appresver", "");
            if (prefVer != null && !prefVer.isEmpty()) {
                strVer = prefVer;
            }
        }
        PbRequestParams params = new PbRequestParams();
        try {
            params.put("brokerId", PbGlobalData.getInstance().getJGID_Pub());
            params.put("phone", userId);
            params.put("phoneModel", Build.BRAND + " " + Build.MODEL);
            params.put("phoneOs", "Android " + Build.VERSION.RELEASE);
            params.put("appSdkVer", "5.3.19.0");
            params.put("appSdkDate", "2023-06-19");
            params.put("appPackage", context.getApplicationInfo().processName);
            params.put("appVer", strVer);
            params.put("file", uploadFile, "multipart/form-data");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        PbAsyncHttpConnection connection = new PbAsyncHttpConnection();
        connection.setTimeout(10000);
        connection.post(url, params, new PbAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                PbLog.i("upload", "upload success");
                try {
                    // If the reply is not a JSON object or has no retHead, the exception is caught
                    // and printed; a retHead other than "0" shows the server's desc text as the
                    // toast.
                    JSONObject jsonObject = (JSONObject) JSONValue.parse(content);
                    String ret = jsonObject.getAsString("retHead");
                    if (ret.equals("0")) {
                        PbToastUtils.showToast("日志上传成功");
                    } else {
                        String retMsg = jsonObject.getAsString("desc");
                        PbToastUtils.showToast(retMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Deletion and onSuccess run after any HTTP success, whatever retHead says.
                PbDeleteFileUtil.delete(logDir);
                PbDeleteFileUtil.delete(zipDir);
                if (listener != null)
                    listener.onSuccess();
            }

            @Override
            public void onFailure(Throwable error) {
                PbLog.i("upload", "upload failure");
                PbToastUtils.showToast("日志上传失败");
                if (listener != null)
                    listener.onFailure();
            }
        });
    }

}
