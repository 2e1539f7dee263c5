/*
 * Records timing stamps and writes them to a log file. resetFirstStamp records the start time and
 * clears the list. stampTime appends "mark : elapsed" lines in milliseconds since that start.
 * dumpStampFile writes the list on a new thread to FenriRa/Log under the app files path. Every
 * public method first checks isEnabled, which returns false, so each one returns before doing any
 * work.
 */
package com.galrero.fenrira.utils;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.uimanager.data.PbGlobalData;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class PbStampUtil {
    private PbStampUtil() {
    }

    /**
     * Filled on first use by getInstance.
     */
    public static PbStampUtil instance;

    public static final String DATE_PATTERN = "yyyy-MM-dd-HH-mm-ss";

    private void dumpToFile(final ArrayList<String> resList, final String prefix) {
        if (resList == null || resList.size() == 0) {
            return;
        }
        // Formats the time in GMT+08, so file names use that zone whatever the device setting is.
        final SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        Calendar calendar = Calendar.getInstance();
        final String curDate = sdf.format(calendar.getTime());
        // Building the text and writing the file run on a new thread, not the caller's.
        new Thread(() -> {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < resList.size(); i++) {
                sb.append(resList.get(i));
                sb.append("\n");
            }

            String filesPath = PbGlobalData.getInstance().getEnvironmentFilesPath();
            // With no files path, the method returns without writing anything.
            if (TextUtils.isEmpty(filesPath)) {
                return;
            }
            String logPath = filesPath + "/FenriRa/Log/";
            File directory = new File(logPath);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            // The name is prefix, a dash, the timestamp and .txt. FileWriter truncates an existing
            // file, so a second dump with the same prefix in the same second replaces the first.
            File file = new File(directory, prefix + "-" + curDate + ".txt");
            char content[] = sb.toString().toCharArray();
            try {
                BufferedWriter bw = new BufferedWriter(new FileWriter(file));
                for (char element : content) {
                    bw.append(element);
                }
                bw.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();

    }

    public static PbStampUtil getInstance() {
        if (instance == null) {
            instance = new PbStampUtil();
        }
        return instance;
    };

    public long startTime;
    public ArrayList<String> stamps = new ArrayList<String>();

    public void dumpStampFile(Context context, String fileNamePrefix, boolean dump) {
        if (!isEnabled()) {
            return;
        }
        if(!dump){
            return;
        }
        dumpToFile(this.stamps, fileNamePrefix);
    }

    public void resetFirstStamp(Context context, String firstStamp) {
        if (!isEnabled()) {
            return;
        }

        startTime = System.currentTimeMillis(); /***ms**/
        stamps.clear();
        if (firstStamp != null) {
            stamps.add(firstStamp);
        }
    }

    public void stampTime(String mark) {
        if (!isEnabled()) {
            return;
        }
        // For example, with startTime 1000, the current time 1250 and mark "load", the entry is
        // "load : 250". If resetFirstStamp was never called, startTime is 0 and the value is the
        // raw current millis.
        String ms = mark + " : " + (System.currentTimeMillis() - startTime);
        if (stamps == null)
            stamps = new ArrayList<String>();
        stamps.add(ms);
    }

    private boolean isEnabled(){
        return false;
    }
}
