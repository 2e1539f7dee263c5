/*
 * Deletes a path and, for a directory, everything below it, children first.
 */
package com.galrero.fenrira.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * 删除文件或目录(连同其下所有内容)
 */
public class PbDeleteFileUtil {

    public static boolean delete(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return delete(new File(path));
    }

    /**
     * Returns only the result for this file. Failures below are ignored, but a directory that
     * still holds any child fails its own delete, and a missing path gives false.
     */
    private static boolean delete(File file) {
        if (!file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
