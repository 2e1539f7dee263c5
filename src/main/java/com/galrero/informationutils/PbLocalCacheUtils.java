/*
 * File cache for news text in the app's private files directory, keyed by url. Both methods reduce
 * the url to a file name the same way, so text written by putNewsToLocal is found by
 * getNewsFromLocal.
 */
package com.galrero.informationutils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * @类名 PbLocalCacheUtils
 * @功能 本地缓存类
 */

public class PbLocalCacheUtils {
    public Context context;

    public PbLocalCacheUtils(Context context) {
        this.context = context;
    }

    //从本地读取缓存
    public String getNewsFromLocal(String url) {
        try {
            BufferedReader in;
            // Removes ":" and "/" so the url becomes one file name, for example "a:b/c" becomes
            // "abc".
            url = url.replaceAll(File.pathSeparator, "").replaceAll(File.separator, "");
            // Checking first returns null for a missing entry instead of reaching openFileInput's
            // exception.
            if (!new File(String.format("%s/%s", context.getFilesDir().getPath(), url)).exists()) {
                return null;
            }
            InputStreamReader inputStreamReader = new InputStreamReader(context.openFileInput(url));
            in = new BufferedReader(inputStreamReader);
            String line;
            String result = "";
            // readLine drops line breaks, so a multi-line entry comes back joined into one line.
            while ((line = in.readLine()) != null) {
                result += line;
            }
            inputStreamReader.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void putNewsToLocal(String url, String content) {
        //通过Url生成文件名
        try {
            url = url.replaceAll(File.pathSeparator, "").replaceAll(File.separator, "");
            // A url made only of ":" and "/" reduces to an empty name and is not stored.
            if (!url.isEmpty()) {
                // MODE_PRIVATE replaces an existing entry with the new content.
                FileOutputStream fout = context.openFileOutput(url, Context.MODE_PRIVATE);
                fout.write(content.getBytes());
                fout.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
