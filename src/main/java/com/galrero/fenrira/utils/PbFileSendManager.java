/*
 * Static H5 file helpers that map each file name to a file in the app's private pbfiles folder and
 * report every outcome through answer. A download copies the URL's stream on a new thread.
 * Sharing, existence checks and deletion run on the caller's thread, so only the download answers
 * later.
 */
package com.galrero.fenrira.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galrero.commutils.fileutils.PbLog;

import net.minidev.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * H5文件功能(downloadFiles, sendFiles, isExistFiles, deleteFiles): files live under files/pbfiles;
 * each call answers the page through message 5009, whose "data" goes to the page's callback as
 * {"type", "fileName", "result"} with result "0" for done (or exists) and "-1" for not.
 */
public class PbFileSendManager {

    private static final String FOLDER = "pbfiles";

    /**
     * Keeps only the text after the last '/', so "a/b/report.pdf" resolves to report.pdf inside
     * the folder.
     */
    private static File fileOf(Activity activity, String fileName) {
        // 只取文件名，不允许目录部分
        String name = fileName == null ? "" : fileName.substring(fileName.lastIndexOf('/') + 1);
        return new File(new File(activity.getFilesDir(), FOLDER), name);
    }

    private static void answer(Handler handler, String type, String fileName, boolean ok) {
        // With no handler, the outcome is not reported.
        if (handler == null) {
            return;
        }
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("fileName", fileName);
        json.put("result", ok ? "0" : "-1");
        Message msg = handler.obtainMessage(5009);
        Bundle bundle = new Bundle();
        bundle.putString("data", json.toJSONString());
        msg.setData(bundle);
        // sendMessage may be called from the download thread; the reply is processed on the
        // handler's own looper thread.
        handler.sendMessage(msg);
    }

    public static void downLoadFile(final Activity activity, final Handler handler, final String fileName, final String fileUrl) {
        final File file = fileOf(activity, fileName);
        new Thread(() -> {
            boolean ok = false;
            try {
                // The folder is created on the first download, and an existing file of the same
                // name is overwritten.
                file.getParentFile().mkdirs();
                HttpURLConnection conn = (HttpURLConnection) new URL(fileUrl).openConnection();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    // ok turns true only after the whole stream is copied; the streams close and
                    // the connection disconnects whether or not the copy finished.
                    ok = true;
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                PbLog.e("PbFileSendManager", "download failed: " + e);
                // Any failure removes the partly written file, so a later existence check reports
                // false.
                file.delete();
            }
            // Exactly one answer is sent per download, on success or failure.
            answer(handler, "downloadFiles", fileName, ok);
        }).start();
    }

    /** 分享文件: the system chooser with the file attached. */
    public static void sendFile(Activity activity, Handler handler, String fileName) {
        File file = fileOf(activity, fileName);
        // A missing file is answered with failure, and no chooser is started.
        if (!file.exists()) {
            answer(handler, "sendFiles", fileName, false);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, PbActivityUtils.getUriFromFile(activity, file));
        // Lets the receiving app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, fileName));
        // Success means the chooser was started, not that anything was sent.
        answer(handler, "sendFiles", fileName, true);
    }

    public static void isFileExist(Activity activity, Handler handler, String fileName) {
        answer(handler, "isExistFiles", fileName, fileOf(activity, fileName).exists());
    }

    public static void deleteFile(Activity activity, Handler handler, String fileName) {
        // File.delete returns false for a missing file, so that case also answers failure.
        answer(handler, "deleteFiles", fileName, fileOf(activity, fileName).delete());
    }
}
