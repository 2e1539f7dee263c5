/*
 * Saves an image shown in a web page to device storage, from either an http(s) URL or a data
 * string whose base64 payload follows a comma. saveImage routes on the "http" prefix. A URL ending
 * in .jpg, .jpeg or .png is downloaded on the calling thread and decoded into a Bitmap; any other
 * URL is fetched as raw bytes through PbAsyncHttpConnection. Every path writes a file named by the
 * current millis into the folder from resolveImageSaveDir, registers it with
 * registerImageInGallery, and reports the outcome with a toast posted to the UI thread.
 */
package com.galrero.fenrira.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.galrero.pbkit.config.local.PbCacheManager;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbBinaryHttpResponseHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class PbSaveImageUtils {
    private static final String TAG = "PbH5ImageUtils";

    public static File getImageDir(Activity activity) {
        return resolveImageSaveDir(activity);
    }

    public static void registerImageFile(Activity activity, File file) {
        registerImageInGallery(activity, file);
    }

    /**
     * Uses DCIM/h5_image in public storage only when both the read and write storage permissions
     * are granted. If either is missing, it uses h5_image under the PbCacheManager cache directory
     * instead, and creates the folder if it is absent.
     */
    private static File resolveImageSaveDir(Activity activity) {
        boolean hasPermission = true;
        String[] permissionList = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The loop stops at the first denied permission, because one denial is enough to pick the
        // cache folder.
        for (String permission : permissionList) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
                break;
            }
        }
        String saveDir = "";
        if (hasPermission) {
            saveDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).getAbsolutePath()
                    + File.separator + "h5_image" + File.separator;
        } else {
            saveDir = PbCacheManager.getInstance().getFenriRaCacheDir()
                    + File.separator + "h5_image" + File.separator;
        }
        File imageDir = new File(saveDir);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        return imageDir;
    }

    /**
     * A file outside DCIM (the cache fallback) is also inserted into MediaStore through the
     * content resolver. Every file then gets a media scan broadcast for its file Uri. A
     * FileNotFoundException from the insert is only printed, and the broadcast is still sent.
     */
    private static void registerImageInGallery(Activity activity, File file) {
        if (!file.getAbsolutePath().contains(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                        .getAbsolutePath())) {
            try {
                MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                        file.getAbsolutePath(), "", "");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        activity.sendBroadcast(intent);
    }

    /**
     * Runs the whole download and decode synchronously on the calling thread.
     */
    private static void downloadAndSaveBitmap(Activity activity, final String url) {
        String suffix = ".jpg";
        // This is reached only for URLs ending in .jpg, .jpeg or .png, so the last dot-separated
        // piece is one of those; for example ".../p.png" gives ".png".
        String[] suffixArray = url.split("\\.");
        if (suffixArray.length > 0) {
            suffix = "." + suffixArray[suffixArray.length - 1];
            Log.d(TAG, "suffix " + suffix);
        }
        try {
            java.net.URL picUrl = new java.net.URL(url);
            URLConnection connection = picUrl.openConnection();
            // getContentLength is -1 when the server sends no length, so it is used as the buffer
            // size only when positive.
            int length = ((HttpURLConnection) connection).getContentLength();
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            // 内容长度未知时使用默认缓冲大小
            BufferedInputStream bufferedInputStream = length > 0
                    ? new BufferedInputStream(inputStream, length)
                    : new BufferedInputStream(inputStream);
            Bitmap bitmap = BitmapFactory.decodeStream(bufferedInputStream);
            bufferedInputStream.close();
            inputStream.close();

            // If the bytes cannot be decoded, bitmap is null and no toast is shown at all.
            if (bitmap != null) {
                saveBitmapToFile(activity, bitmap, suffix);
                toast(activity, true);
            }
        } catch (Exception e) {
            // Any failure while connecting, reading or writing ends here and shows the failure
            // toast.
            toast(activity, false);
            e.printStackTrace();
        }
    }

    /**
     * Asynchronous path for other URLs: this method returns at once, and the handler callbacks
     * write the file and show the toast later.
     */
    private static void downloadAndSaveBinary(Activity activity, String url) {
        PbAsyncHttpConnection connection = new PbAsyncHttpConnection();
        connection.get(url, new PbBinaryHttpResponseHandler() {
            // The extension onSuccess uses for the file name; sendResponseMessage overwrites it
            // from the response content type.
            private String fileSuffix = ".jpg";
            @Override
            public void onFailure(Throwable error) {
                Log.e(TAG, "onFailure: " + error.getMessage() );
                toast(activity, false);
            }

            @Override
            public void onSuccess(byte[] binaryData) {
                File imageDir = getImageDir(activity);
                File saveFile = new File(imageDir, System.currentTimeMillis() + fileSuffix);

                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(saveFile);
                    // A null or empty body still leaves an empty file, which is then registered
                    // and reported as a success.
                    if (binaryData != null && binaryData.length > 0) {
                        out.write(binaryData);
                        out.flush();
                    }
                    registerImageFile(activity, saveFile);
                    toast(activity, true);
                } catch (IOException e) {
                    e.printStackTrace();
                    toast(activity, false);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            toast(activity, false);
                        }
                    }

                }
            }

            @Override
            public void sendResponseMessage(String contentType) {
                // Takes the part after the last slash of the content type; for example
                // "image/webp" gives ".webp".
                if (!TextUtils.isEmpty(contentType)) {
                    String[] suffixArray = contentType.split("/");
                    fileSuffix = "." + suffixArray[suffixArray.length - 1];
                }
            }
        });
    }

    /**
     * The file is named by the current millis plus suffix, so two saves in the same millisecond
     * with the same suffix target one file.
     */
    private static void saveBitmapToFile(Activity activity, Bitmap bitmap,
                                         String suffix) {
        File imageDir = resolveImageSaveDir(activity);
        File saveFile = new File(imageDir, System.currentTimeMillis() + suffix);
        try {
            FileOutputStream out = new FileOutputStream(saveFile);

            // 100 is the highest JPEG quality value.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            registerImageInGallery(activity, saveFile);
            toast(activity, true);
        } catch (IOException e) {
            toast(activity, false);
            e.printStackTrace();
        }
    }

    /**
     * An https URL also starts with "http" and goes to saveImageFromUrl; everything else,
     * including an empty string, goes to saveImageFromData.
     */
    public static void saveImage(Activity activity, String imageSrc) {
        if (!TextUtils.isEmpty(imageSrc) && imageSrc.startsWith("http")) {
            saveImageFromUrl(activity, imageSrc);
        } else {
            saveImageFromData(activity, imageSrc);
        }
    }

    /**
     * Expects a data URL such as "data:image/png;base64,AAAA" and decodes everything after the
     * first comma; with no comma, indexOf gives -1 and the whole string is decoded. The file
     * always gets a .png name, and the method returns false when opening or writing the file
     * throws.
     */
    public static boolean saveImageFromData(Activity activity, String data) {

        boolean isSuccess = true;
        File imageDir = resolveImageSaveDir(activity);
        File saveFile = new File(imageDir, System.currentTimeMillis() + ".png");

        final String base64 = data.substring(data.indexOf(",") + 1, data.length());

        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        for (int i = 0; i < bytes.length; ++i) {
            if (bytes[i] < 0) {// 调整异常数据
                bytes[i] += 256;
            }
        }
        OutputStream out;
        try {
            out = new FileOutputStream(saveFile);

            // 写入文件
            out.write(bytes);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            toast(activity, false);
            isSuccess = false;
        } finally {
            registerImageInGallery(activity, saveFile);
            toast(activity, true);
        }
        return isSuccess;

    }

    /**
     * An empty URL is ignored with no toast. The extension test is case-sensitive, so a URL ending
     * in ".JPG" takes the binary path.
     */
    public static void saveImageFromUrl(Activity activity, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if(url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png")) {
            downloadAndSaveBitmap(activity, url);
        } else {
            downloadAndSaveBinary(activity, url);
        }
    }

    /**
     * Posts to the UI thread, so it can be called from the download thread and the async handler
     * callbacks.
     */
    public static void toast(final Activity activity, final boolean isSuccess) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, isSuccess ? "保存成功" : "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
