/*
 * Offers, once per recorded crash, to upload crash logs kept as subdirectories of the app's log
 * folder. procCrashLog checks the crash-log setting and a stored has-crash flag. It then lists the
 * folders through collectCrashLogs, which also deletes all but ten of them, clears the flag and
 * asks whether to upload. Upload sends the first folder in sorted order to PbCrashHandler with the
 * phone number, or -1 when none is known.
 */
package com.galrero.fenrira.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbCrashHandler;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.settings.bean.PbCrashLogBean;
import com.galrero.fenrira.settings.bean.PbLogComparator;
import com.galrero.fenrira.utils.PbDeleteFileUtil;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class PbCrashLogUtil{

    //用于获取sd卡当前根目录下的日志文件
    private static ArrayList<PbCrashLogBean> collectCrashLogs() {
        // With no base path there is nothing to scan and an empty list is returned.
        String sdCardPath = PbGlobalData.getInstance().getEnvironmentFilesPath();
        if (TextUtils.isEmpty(sdCardPath)) {
            return new ArrayList<>();
        }
        String mainDir = sdCardPath + "/FenriRa/Log/";

        //获取当前根目录下的文件列表
        ArrayList<PbCrashLogBean> logs = new ArrayList<>();
        // listFiles returns null for a missing or unreadable directory, which leaves the list
        // empty; plain files are skipped.
        File[] logFiles = new File(mainDir).listFiles();
        if (logFiles != null) {
            for (int i = 0; i < logFiles.length; i++) {
                if (logFiles[i].isDirectory()) {
                    //根据文件名进行添加
                    PbCrashLogBean logInfoBean = new PbCrashLogBean();
                    String date = logFiles[i].getName();
                    // The folder name is parsed into the bean's numeric id.
                    int id = PbSTD.StringToInt(date);
                    logInfoBean.id = id;
                    logInfoBean.dateDirPath = logFiles[i].getAbsolutePath();
                    logs.add(logInfoBean);
                }
            }
        }
        //排序后只保留前10个，其余目录删除
        Collections.sort(logs, new PbLogComparator());
        // Entries from index 10 on are deleted from disk, walking back from the end; e.g. 13
        // folders delete indexes 12, 11 and 10.
        if(logs.size()> 10) {
            for(int i=logs.size()-1; i>= 10; i--) {
                PbCrashLogBean log = logs.get(i);
                PbDeleteFileUtil.delete(log.dateDirPath);
            }
        }
        return logs;
    }

    public static void procCrashLog(Context context) {
        boolean isCrashLogSwitchOpen = PbGlobalData.getInstance().isCrashLogSettingOn();
        if (!isCrashLogSwitchOpen) {
            return;
        }
        // Flag kept in MySettingConfig under PREF_KEY_HAS_CRASH_LOG; when absent it counts as no
        // crash.
        boolean hasCrashLog = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
                "PREF_KEY_HAS_CRASH_LOG", false);
        if (!hasCrashLog) {
            return;
        }

        //读取sdcard目录日志
        ArrayList<PbCrashLogBean> crashLogs = collectCrashLogs();
        if (crashLogs == null || crashLogs.isEmpty()) {
            return;
        }

        //对话框要求上传日志
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_HAS_CRASH_LOG", false);
        PbAlertDialog pbAlertDialog = new PbAlertDialog(context)
        .builder()
        .setTitle("提示").setMsg("上次程序意外退出，是否上传日志协助产品改进？").setCancelable(false)
        .setCanceledOnTouchOutside(false)
        .setPositiveButton("上传", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String phoneNum = PbGlobalData.getInstance().getPhoneNum();
                        if (TextUtils.isEmpty(phoneNum)) {
                            phoneNum = "-1";
                        }
                        // Only the first folder after sorting is uploaded, with null as the last
                        // argument.
                        PbCrashHandler.getInstance().uploadRequest(crashLogs.get(0), phoneNum, null);
                    }
                })
        .setNegativeButton("残忍拒绝", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        pbAlertDialog.show();
    }
}
