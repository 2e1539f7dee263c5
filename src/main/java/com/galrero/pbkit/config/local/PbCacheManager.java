/*
 * Resolves on-device directory paths for cached data through a lazily created singleton that holds
 * an app Context. init must run before getFenriRaCacheDir or getPbTradeCacheDir, and before
 * getExtDir reaches its fallback, since each of them reads the stored context. Each getter checks
 * for a fixed folder, creates it with a single File.mkdir call and falls back to the app's
 * internal files directory when creation fails. Only getFenriRaCacheDir remembers its result
 * between calls.
 */
package com.galrero.pbkit.config.local;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class PbCacheManager {

    private Context context;
    /**
     * Memoized result of getFenriRaCacheDir; it stays null until a call finds storage usable and
     * getExternalFilesDir non-null.
     */
    private String fenriRaCacheDirPath;
    private static PbCacheManager instance = null;

    private PbCacheManager() {
    }

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized PbCacheManager getInstance() {
        if (instance == null) {
            instance = new PbCacheManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Returns the "FenriRaCache" folder under external storage, creating it if absent; if
     * creation fails, falls back to the app's internal files directory.
     */
    public String getExtDir() {
        String extDir = Environment.getExternalStorageDirectory() + File.separator + "FenriRaCache";
        File extF = new File(extDir);
        boolean mExists = extF.exists();
        if (mExists) {
            return extDir;
        }

        boolean mkdResult = extF.mkdir();
        if (mkdResult) {
            return extDir;
        }

        return context.getFilesDir().getAbsolutePath();
    }

    public String getFenriRaCacheDir() {
        // Empty means unresolved; once set, the path is returned without touching the file system
        // again. If external storage is unmounted and removable, or getExternalFilesDir returns
        // null, the field stays null, this returns null, and the next call tries again.
        if (TextUtils.isEmpty(fenriRaCacheDirPath)) {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)
                    || !Environment.isExternalStorageRemovable()) {
                File extFile = context.getExternalFilesDir(null);
                if (extFile != null) {
                    String extDir = context.getFilesDir().getAbsolutePath()
                            + File.separator + "FenriRaCache";
                    File extF = new File(extDir);
                    boolean mExists = extF.exists();
                    if (mExists) {
                        fenriRaCacheDirPath = extDir;
                    } else {
                        boolean mkdResult = extF.mkdir();
                        if (mkdResult) {
                            fenriRaCacheDirPath = extDir;
                        } else {
                            fenriRaCacheDirPath = context.getFilesDir().getAbsolutePath();
                        }
                    }
                }
            }
        }
        return fenriRaCacheDirPath;
    }
    public String getPbTradeCacheDir()
    {
        // File.mkdir creates only the last path element, so when pbres/native does not yet exist
        // the mkdir below fails and the internal files directory is returned instead.
        String pbResPath = context.getFilesDir().getAbsolutePath() + File.separator + "pbres" + File.separator + "native" + File.separator + "TradeMidware";
        File file = new File(pbResPath);
        boolean result = file.exists();
        if (result) {
            return pbResPath;
        }
        result = file.mkdir();
        if (result) {
            return pbResPath;
        }
        return context.getFilesDir().getAbsolutePath();
    }
}
