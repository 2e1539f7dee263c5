/*
 * Copies the app's private data directory into a timestamped folder in the app's external files
 * area. copyFileToSdcard asks for storage permission first and exports once it is granted, while
 * exportAppData exports straight away; copyFolder does the recursive copy and reports false if an
 * exception escapes at its level. A separate instance listener watches for three quick taps and
 * shows a confirmation dialog, guarded by a flag so a second dialog cannot open while one is
 * shown.
 */
package com.galrero.fenrira.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class PbDumpUtils {

    /**
     * 导出应用数据目录到sdcard上应用自己的目录下
     */
    public static boolean exportAppData(Context context) {
		return copyAppDataToSdcard(context);
    }

	/**
	 * 申请文件权限
	 */
	private static void requestStoragePermission(final Activity activity) {
		final String[] requestPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE};
		PermissionApplyHelper.AfterPermission afterPermission = new PermissionApplyHelper.AfterPermission() {
			@Override
			public void onGranted() {
				//申请权限成功后，执行后续操作
				PbDumpUtils.exportAppData(activity);
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onNoGranted() {
			}
		};
		String appName = activity.getResources().getString(R.string.IDS_APP_NAME);
		PermissionApplyHelper.applyPermissionWithDescribe(activity,
				"为了保证您的功能正常使用，需要访问您设备的照片、媒体内容和文件，需要您对【存储】权限进行授权",
				"dumputil",
				requestPermissions,
				PbGlobalData.getInstance().getPermissionAlertMsgStorage(appName),
				true,
				afterPermission);
	}

	private static boolean copyAppDataToSdcard(Context context) {
		boolean copyState = false;
		// Returns false without copying when external storage is not mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Log.d("COPYFILE", "start");
			// The folder name uses the time in GMT+08, e.g. pbfile2024-01-02-03-04-05 in the app's
			// own folder of the storage (Android/data/<package>/files), not the shared root.
			SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			dfs.setTimeZone(TimeZone.getTimeZone("GMT+08"));
			String time = dfs.format(new Date());
			File sdDir = context.getExternalFilesDir(null);
			File cacheFilePath = new File(sdDir.getAbsolutePath(), File.separator + "pbfile" + time);
			//API 24 及以上复制整个数据目录，否则只复制 files 目录
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				copyState = copyFolder(context.getDataDir().getAbsolutePath(),cacheFilePath.getAbsolutePath());
			}else {
				copyState = copyFolder(context.getFilesDir().getAbsolutePath(),cacheFilePath.getAbsolutePath());
			}
			Log.d("COPYFILE", "end-state=" + copyState);
		}
		return copyState;
	}

    public static void copyFileToSdcard(Activity context) {
        requestStoragePermission(context);
    }

    /**
     * An existing target is deleted first, but File.delete removes only files and empty
     * directories; mkdir then creates just the last path level, so the parent must already exist.
     * If oldPath is not a listable directory, list() returns null and the resulting exception is
     * caught, giving false.
     */
    public static boolean copyFolder(String oldPath, String newPath) {
        boolean result = false;
        try {
            File newFolder = new File(newPath);
            if (newFolder.exists()) {
                newFolder.delete();
            }
            newFolder.mkdir();
            File a = new File(oldPath);
            String[] file = a.list();
            File temp = null;
            for (int i = 0; i < file.length; i++) {
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + file[i]);
                } else {
                    temp = new File(oldPath + File.separator + file[i]);
                }
                // Files are copied in 5 KB chunks into the target folder under the same name, and
                // subdirectories recurse under the same rules.
                if (temp.isFile()) {
                    FileInputStream input=new FileInputStream(temp);
                    FileOutputStream output = new FileOutputStream(newPath + "/" +
                            (temp.getName()).toString());
                    byte[] b = new byte[1024*5];
                    int len = 0;
                    while ((len = input.read(b)) != -1) {
                        output.write(b, 0, len);
                    }
                    output.flush();
                    output.close();
                    input.close();
                }
                if (temp.isDirectory()) {
                    copyFolder(oldPath + "/" + file[i], newPath + "/" + file[i]);
                }
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public PbDumpUtils() {

    }

    // 600 毫秒内连续点击三次时弹出导出确认框
    public View.OnClickListener exportLogListener = new View.OnClickListener() {
        // Holds the last three click times, oldest first; because they start at zero, fewer than
        // three clicks cannot pass the 600 ms test once uptime exceeds that.
        public long[] lastClickTimes = new long[3];
        public boolean exporting = false;

        @Override
        public void onClick(View v) {
            // Shifts the window left and records now: clicks at 5000, 5200 and 5450 leave the
            // array 5000, 5200, 5450, and 5450 minus 5000 is 450, within 600, so the dialog opens.
            System.arraycopy(lastClickTimes, 1, lastClickTimes, 0, lastClickTimes.length - 1);
            lastClickTimes[lastClickTimes.length - 1] = SystemClock.uptimeMillis();
            if (SystemClock.uptimeMillis() - lastClickTimes[0] <= 600 && !exporting) {
                final Activity activity = PbActivityStack.getInstance().currentActivity();
                // No dialog is shown unless PbActivityStack has a live, unfinished current
                // activity.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                String msg = "导出所有指标数据？（路径:SD卡根目录/FenriRa/IndexLog)";
                PbAlertDialog dialog = new PbAlertDialog(activity).builder()
                        .setTitle("提示")
                        .setMsg(msg)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确定",new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both buttons only clear the exporting flag, which reopens the
                                // listener for another triple tap.
                                exporting = false;
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                exporting = false;
                            }
                        });
                dialog.show();
                // Set after show, so further taps are ignored until a button is pressed; the
                // dialog is not cancelable, so a button is the only way to dismiss it.
                exporting = true;
            }
        }
    };
}
