/*
 * Checks whether native libraries are present in the app's native library directory and, in
 * debuggable builds, reports a missing one with a long Toast and an error log. The two static
 * checks test a fixed library name and return the result in every build, but report only in debug
 * builds. checkSoExist runs only in debug builds and, when the file is absent from
 * nativeLibraryDir, also scans the class loader's native library directories through reflection
 * before reporting.
 */
package com.galrero.uimanager.data.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public class PbSoChecker {
    private static final String TAG = "PbSoChecker";

    /**
     * 反射扫描类加载器中的路径列表在指定路劲中是否找到so
     */
    private boolean findSoInLibraryPath(String soName) {
        // Reads the pathList field declared on the superclass of this class's loader, then
        // DexPathList's nativeLibraryDirectories, and looks for soName in each directory. Any
        // reflection failure, such as the field being absent on this runtime, is caught and yields
        // false.
        try {
            ClassLoader classloader = getClass().getClassLoader();
            //反射BaseClassLoader类中的pathList字段
            Field pathListField = classloader.getClass().getSuperclass().getDeclaredField("pathList");
            pathListField.setAccessible(true);
            Object dexPathList = pathListField.get(classloader);
            //反射DexPathList类中的nativeLibraryDirectories字段
            Field nativeLibraryDirectoriesField = Class.forName("dalvik.system.DexPathList").getDeclaredField("nativeLibraryDirectories");
            nativeLibraryDirectoriesField.setAccessible(true);
            Object nativeLibraryDirectories = nativeLibraryDirectoriesField.get(dexPathList);
            //遍历找到指定路径下的指定so文件
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (File file : (List<File>) nativeLibraryDirectories) {
                    File soFile = new File(file.getAbsolutePath() + "/" + soName);
                    if (soFile.exists()) {
                        return true;
                    }
                }
            } else {
                for (File file : (File[]) nativeLibraryDirectories) {
                    File soFile = new File(file.getAbsolutePath() + "/" + soName);
                    if (soFile.exists()) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean checkCloudRoomSoExist(final Context context) {
        boolean ok = true;
        File appDir = new File(context.getApplicationInfo().nativeLibraryDir, "libCloudroomVideoSDK_Android.so");
        // Returns false whenever the file is missing, debug build or not; only the reporting is
        // limited to debuggable builds.
        if (!appDir.exists()) {
            ok = false;
        }

        if (!ok) {
            // FLAG_DEBUGGABLE is set only for debuggable builds, so release users never see the
            // Toast.
            boolean isDEBUG = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            if (isDEBUG ){
                final String message = "libCloudroomVideoSDK_Android.so" + " not found!";
                // Posted to the main looper so the Toast can be shown even when this runs on a
                // worker thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                });
                Log.e(TAG, message);
            }
        }
        return ok;
    }

    /**
     * Same flow as checkCloudRoomSoExist, for libocr-sdk.so.
     */
    public static boolean checkOCRSoExist(final Context context) {
        boolean ok = true;
        File appDir = new File(context.getApplicationInfo().nativeLibraryDir, "libocr-sdk.so");
        if (!appDir.exists()) {
            ok = false;
        }

        if (!ok) {
            boolean isDEBUG = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            if (isDEBUG ){
                final String message = "libocr-sdk.so" + " not found!";
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                });
                Log.e(TAG, message);
            }
        }
        return ok;
    }

    public void checkSoExist(final Context context, String soName)
    {
        boolean isDEBUG = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // Returns at once in non-debuggable builds, so nothing is checked there.
        if (!isDEBUG) return;
        boolean ok = true;
        try {
            File file = new File(context.getApplicationInfo().nativeLibraryDir, soName);
            ok = file.exists();
            if (!ok) {
                // Falls back to the reflective scan, which may find the library in another of the
                // loader's native directories.
                ok = findSoInLibraryPath(soName);
            }
            if (!ok) {
                // The message names only the nativeLibraryDir path, even though the other
                // directories were searched too.
                final String message = soName + " not found in path: " + file.getAbsolutePath();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                });
                Log.e(TAG, message);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
