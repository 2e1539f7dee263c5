/*
 * Dumps computed index values as one table per index on a background thread, under a timestamped
 * log directory. dumpAll checks its inputs and starts a thread that resolves the directory through
 * getLogPath and createLogDir. For each index it asks the index for its series over the K-line
 * records and builds rows of date, time and values, then hands each table to saveIndexTable, which
 * delegates to writeTable.
 */
package com.galrero.fenrira.customui;

import android.text.TextUtils;

import com.galrero.fenrira.customui.render.index.indexgraph.BaseIndexImpl;
import com.galrero.fenrira.customui.render.index.indexgraph.IndexDrawInterface;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.hqunit.data.PbKLineRecord;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class IndexDataOutput {
    /**
     * Hyphens only, with no colons or spaces, so the stamp can be part of a directory name.
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd-HH-mm-ss";

    /**
     * 输出数据到文件
     *
     * @param logName           log文件名
     */
    @SuppressWarnings("unused")
    public static void dumpAll(final String logName, final ArrayList<PbKLineRecord> kLineDatas, final HashMap<String, IndexDrawInterface> indexLibraryItems) {
        // Empty or missing inputs return at once without starting a thread.
        if (kLineDatas == null || kLineDatas.size() == 0)
            return;
        if (indexLibraryItems == null || indexLibraryItems.isEmpty())
            return;

        // Two decimals with no forced leading digit: 3.14159 becomes "3.14" and 0.5 becomes ".50".
        final DecimalFormat df = new DecimalFormat("#.00");

        // The thread reads kLineDatas and indexLibraryItems after dumpAll returns, so changes the
        // caller makes to them later can be seen by the dump.
        Thread logthrad = new Thread(new Runnable() {
            @Override
            public void run() {
                String logPath = getLogPath(logName);
                // An empty path means no environment files root is set, and nothing is dumped.
                if (TextUtils.isEmpty(logPath))
                    return;
                for (Map.Entry<String, IndexDrawInterface> entry : indexLibraryItems.entrySet()) {
                    // Each index gets its own file named from its map key plus "2.csv" inside the
                    // shared timestamped directory.
                    String savePath = logPath + "/" + entry.getKey() + "2.csv";
                    IndexDrawInterface pbIndexBase = entry.getValue();
                    // Every map value must be a BaseIndexImpl; any other implementation throws
                    // ClassCastException here, which ends the thread and skips the remaining
                    // indexes.
                    String[] titles = ((BaseIndexImpl) pbIndexBase).getOutPutIds(); //输出标题行

                    double[][] indexData = pbIndexBase.getIndexData(kLineDatas.size(), kLineDatas);

                    String[][] resultStrings = new String[kLineDatas.size()][];
                    for (int i = 0; i < kLineDatas.size(); i++) {
                        PbKLineRecord record = kLineDatas.get(i);
                        // Columns 0 and 1 hold date and time, and series j goes in column j + 2,
                        // so 3 series give 5 columns.
                        resultStrings[i] = new String[indexData.length + 2];
                        //日期
                        String dateStr = String.valueOf(record.date);
                        // Expects an eight-digit date value split after 4 and 6 digits: 12345678
                        // becomes "1234-56-78".
                        resultStrings[i][0] = dateStr.substring(0, 4) + "-" + dateStr.substring(4, 6) + "-" + dateStr.substring(6);
                        //时间
                        int time = record.time;
                        // A zero time prints as "00:00"; any other value prints as its plain
                        // integer.
                        if (time == 0)
                            resultStrings[i][1] = "00:00";
                        else
                            resultStrings[i][1] = String.valueOf(time);
                        //指标输出
                        for (int j = 0; j < indexData.length; j++) {
                            // A series shorter than the record list leaves its cells null for the
                            // missing rows.
                            if (i < indexData[j].length)
                                resultStrings[i][j + 2] = df.format(indexData[j][i]);
                        }
                    }

                    saveIndexTable(savePath, titles, resultStrings);
                }
            }
        });
        logthrad.start();
    }

    /**
     * 保存指标表格
     */
    public static void saveIndexTable(String savePath, String[] titles, String[][] data) {
        writeTable(savePath, titles, data);
    }

    public static void writeTable(final String savePath, final String[] titles, final String[][] data) {
    }

    /**
     * 创建log目录，路径为： 环境文件路径/FenriRa/IndexLog/logName-yyyy-MM-dd-HH-mm-ss
     */
    public static String getLogPath(String logName) {
        return createLogDir(logName);
    }

    /**
     * Gives "" when the root is empty, otherwise the path of a new directory named logName plus
     * the current timestamp.
     */
    public static String createLogDir(String logName) {
        String root = PbGlobalData.getInstance().getEnvironmentFilesPath();
        if (TextUtils.isEmpty(root))
            return "";
        String sublog = root + "/FenriRa/IndexLog/";
        File sublogfile = new File(sublog);
        if (!sublogfile.exists())
            sublogfile.mkdir();
        // The stamp has one-second resolution, so two calls with the same logName within a second
        // share one directory.
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
        String date = format.format(new Date());
        File logfile = new File(sublog + logName + "-" + date);
        logfile.mkdir();
        return logfile.getPath();
    }
}
