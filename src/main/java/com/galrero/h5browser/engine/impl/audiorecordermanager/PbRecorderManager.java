/*
 * Records AMR-NB audio from the microphone with MediaRecorder into randomly named files in the
 * cache recordings folder, through one shared instance. startRecord sets up and starts a recorder.
 * stopRecord ends it and keeps the file, while cancelRecord ends it and deletes the file.
 * getLastRecord reports the latest path if that file still exists. clearRecord empties and removes
 * the folder, which PbAudioRecorder also writes to.
 */
package com.galrero.h5browser.engine.impl.audiorecordermanager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.support.v4.content.ContextCompat;

import com.galrero.pbkit.config.local.PbCacheManager;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class PbRecorderManager {

    private static volatile PbRecorderManager instance;
    private final Context context;
    private MediaRecorder mediaRecorder;
    /**
     * Path from the latest startRecord; it stays set after a stop or cancel.
     */
    private String recordPath;

    private PbRecorderManager() {
        context = PbGlobalData.getInstance().getContext();
    }

    private String generateFileName() {
        final UUID uuid = UUID.randomUUID();
        final String fileName = uuid.toString() + ".amr"; //amr格式
        return fileName;
    }

    public static PbRecorderManager getInstance() {
        if (instance == null) {
            synchronized (PbRecorderManager.class) {
                if (instance == null) {
                    instance = new PbRecorderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns -1 when stopping throws IllegalStateException, and in that case leaves both the
     * recorder reference and the file in place. Otherwise it releases the recorder, deletes the
     * last file and returns 0.
     */
    public int cancelRecord() {
        try {
            if (mediaRecorder != null) {
                mediaRecorder.stop();
                mediaRecorder.release();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return -1;
        }
        mediaRecorder = null;
        // If no recording was ever started, recordPath is null and there is nothing to remove.
        if (recordPath != null) {
            removeRecord(recordPath);
        }

        return 0;
    }

    /**
     * Deletes each entry in the folder and then the folder itself. Does nothing when the folder is
     * missing or is not a directory.
     */
    public void clearRecord() {
        String dir = PbCacheManager.getInstance().getFenriRaCacheDir() + "/" + PbRecorderConst.RECORDER_FOLDER;
        File file = new File(dir);
        if (!file.exists() || !file.isDirectory()) {
            return;
        }
        String[] list = file.list();
        for (String fName : list) {
            File f = new File(dir, fName);
            f.delete();
        }
        file.delete();
    }

    public String getLastRecord() {
        // Returns null if called before any startRecord, because recordPath is still null.
        if (recordPath == null) {
            return null;
        }
        File file = new File(recordPath);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        return null;
    }

    public boolean removeRecord(String recordPath) {
        File file = new File(recordPath);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Returns -2 without RECORD_AUDIO permission, -1 when prepare fails and 0 once recording
     * starts. An active recorder is cancelled first, which also deletes its file.
     */
    public int startRecord() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

            return -2;
        }
        if (mediaRecorder != null) {
            try {
                cancelRecord();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaRecorder = null;
        }
        mediaRecorder = new MediaRecorder();

        String fileName = generateFileName();
        String dir = PbCacheManager.getInstance().getFenriRaCacheDir() + "/" + PbRecorderConst.RECORDER_FOLDER;
        File file = new File(dir);
        // mkdir creates only the last folder level, so the cache directory itself must already
        // exist.
        if (!file.exists()) {
            file.mkdir();
        }
        recordPath = dir + "/" + fileName;
        //设置麦克风的值为声音的收集器,就是声音从哪里获得
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //设置声音的输出格式
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        //设置声音编码格式
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        //设置输出文件的路径
        mediaRecorder.setOutputFile(recordPath);
        // The setters above run in the order MediaRecorder requires: audio source, then output
        // format, then encoder and output file, all before prepare and start.
        try {
            mediaRecorder.prepare();
            //开始采集音频数据
            mediaRecorder.start();

        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * Keeps the file for getLastRecord. Any exception, including one from a missing recorder, is
     * printed and gives -1. The recorder reference is cleared either way.
     */
    public int stopRecord() {
        try {
            mediaRecorder.stop();
            mediaRecorder.release();
            mediaRecorder = null;
        }catch (Exception e){
            e.printStackTrace();
            mediaRecorder = null;
            return -1;
        }

        return 0;
    }

}
