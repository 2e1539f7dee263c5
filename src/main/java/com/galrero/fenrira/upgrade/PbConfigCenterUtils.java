/*
 * Prepares two startup resources: the H5 configuration-center JSON and a batch of native resource
 * files. For the configuration, checkConfigInPbresAndFiles puts the newer of two local copies of
 * PbSettingForH5.json into PbGlobalData. requestConfigCenter then posts the cached opVersion to
 * the server, stores an accepted reply and fires the ready callback once. onConfigCenterReady
 * writes the result to disk when its version beats the one read at startup. Separately,
 * batDownloadNativeData downloads a zip on a background thread, unpacks it under pbres/native and
 * reports back on the main thread, with completion tracked in the static flags isWorkDone and
 * isNativeDone.
 */
package com.galrero.fenrira.upgrade;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.FenriRaApplication;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.melvador.httputils.IOnHttpRespond;
import com.galrero.uimanager.data.melvador.httputils.PbHttpUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbConfigCenterUtils {
    /**
     * Static, so it is shared by every instance: once any instance finishes the
     * configuration-center step, finishConfigCenter on any other instance skips its callback.
     */
    public static boolean isWorkDone = false;
    /**
     * Set to true by notifyBatNativeReady on every native outcome, success or failure alike.
     */
    public static boolean isNativeDone = false;
    public static final int CONFIG_CENTER_DOWNLOAD_TIMEOUT_MS = 2000;
    public static final int NATIVE_DOWNLOAD_TIMEOUT_MS = 10000;
    /**
     * Held only until finishConfigCenter invokes it once and then clears it.
     */
    public OnConfigCenterCallback configCenterCallback;
    public OnBatNativeCallback batNativeCallback;

    /**
     * 接口回调,配置中心数据准备完成
     */
    public interface OnConfigCenterCallback {
        void onConfigCenterReady();
    }

    /**
     * 接口回调,批量更新的Native数据解压完成
     */
    public interface OnBatNativeCallback {
        void onBatNativeReady();
    }

    /**
     * 设置配置中心数据准备完成的回调,并请求配置中心
     */
    public PbConfigCenterUtils requestConfigCenter(Context context, OnConfigCenterCallback callback) {
        // The callback must be stored first, because every exit path below ends in
        // finishConfigCenter, which reads it; when the feature is off or the URL is empty the
        // callback runs synchronously, before this method returns.
        configCenterCallback = callback;
        if (!PbGlobalData.getInstance().getConfigCenterEnabled()) {
            finishConfigCenter(context);
            return this;
        }

        String url = PbGlobalData.getInstance().getConfigCenterUrl();
        if (!TextUtils.isEmpty(url)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("envType", String.valueOf(PbGlobalData.getInstance().getConcfigCenterEnvType()));
            params.put("mobile", PbGlobalData.getInstance().getConcfigCenterMobile());
            String opVersion = "";
            // The version sent is body.opVersion of the configuration already cached in
            // PbGlobalData; when nothing or no body is cached, the resulting NullPointerException
            // is caught and "0" is sent instead.
            try {
                JSONObject config = (JSONObject) PbGlobalData.getInstance().getConfigCenterJson().get("body");
                opVersion = config.getAsString("opVersion");
            } catch (NullPointerException e) {
                e.printStackTrace();
                opVersion = "0";
            }
            params.put("opVersion", opVersion);
            params.put("nativeVerNo", "5.3.19.0");
            params.put("orgId", PbGlobalData.getInstance().getJGID());

            PbHttpUtils.asyncHttpPost(url, params, new IOnHttpRespond() {
                @Override
                public void onMsgReceived(String ret, int reqType) {
                    PbLog.d("==>配置中心请求结果:" + ret);
                    // A reply that is not a JSON object, such as an array or unparsable text, is
                    // treated like a null object and ignored.
                    Object parsed = JSONValue.parse(ret);
                    JSONObject object = parsed instanceof JSONObject ? (JSONObject) parsed : null;
                    // Only errorCode "0" replaces the cached configuration; any other code keeps
                    // the locally chosen one, yet the ready callback still fires on the next line.
                    if (null != object && "0".equals(object.getAsString("errorCode"))) {
                        checkConfigCenterFromServer(object);
                    }

                    finishConfigCenter(context);
                }

                @Override
                public void onError() {
                    // A network failure still completes the step, so the waiting caller is
                    // released with the local configuration.
                    finishConfigCenter(context);
                    PbLog.d("==>配置中心请求响应失败");
                }
            });
        } else {
            finishConfigCenter(context);
        }

        return this;
    }

    /**
     * Runs the callback at most once per process because the guard is the static isWorkDone; the
     * callback is cleared after it runs so the listener is not kept by this object.
     */
    public final void finishConfigCenter(Context context) {
        if (!isWorkDone) {
            isWorkDone = true;

            if (null != configCenterCallback) {
                configCenterCallback.onConfigCenterReady();
                clearConfigCenterCallback();
            }
        }
    }

    /**
     * Writes the in-memory configuration to the files directory only when its body.opVersion is
     * larger than the version recorded by checkConfigInPbresAndFiles; for example, initial version
     * 3 and server version 5 writes the file, while equal versions leave it alone.
     */
    public void onConfigCenterReady() {
        JSONObject config = PbGlobalData.getInstance().getConfigCenterJson();
        JSONObject body = (JSONObject) config.get("body");
        if (null != body) {
            int initVersion = PbGlobalData.getInstance().getInitConfigCenterVersion();
            int configVersion = PbSTD.StringToInt(body.getAsString("opVersion"));
            if (configVersion > initVersion) {
                writeConfigCenterFile(PbGlobalData.getInstance().getConfigCenterJson());
            }
        }
    }

    /**
     * 校验服务器返回的内容,有body时缓存到全局数据
     */
    public static void checkConfigCenterFromServer(JSONObject jsonObject) {
        // The whole response, not only its body, is cached, so later readers find the version
        // under body.opVersion; a response without a body leaves the previous configuration in
        // place.
        if (null == jsonObject) {
            jsonObject = new JSONObject();
        }
        JSONObject body = (JSONObject) jsonObject.get("body");
        if (null != body) {
            PbGlobalData.getInstance().setConfigCenterMsg(jsonObject);
        }
    }

    /**
     * Must run before onConfigCenterReady, since the version it records from the files copy is the
     * baseline that decides whether a newer configuration is written back.
     */
    public static void checkConfigInPbresAndFiles() {
        JSONObject jsonObjectInPbres = readConfigCenterInPbRes();
        JSONObject jsonObjectInFiles = readConfigCenterInFiles();
        // 记录Files目录下的配置中心版本
        if (null != jsonObjectInFiles && null != jsonObjectInFiles.get("body")) {
            JSONObject body = (JSONObject) jsonObjectInFiles.get("body");
            // When the files copy is missing or has no body, the initial version keeps whatever
            // value PbGlobalData already holds.
            PbGlobalData.getInstance().setInitConfigCenterVersion(PbSTD.StringToInt(body.getAsString("opVersion")));
        }

        // 以版本号高的为主,进行配置
        compareAndCacheInGlobalData(jsonObjectInPbres, jsonObjectInFiles);
    }

    /**
     * Null arguments and missing bodies are replaced by empty objects so the body lookups below
     * work on empty objects instead of null.
     */
    public static void compareAndCacheInGlobalData(JSONObject jsonObjectInPbres, JSONObject jsonObjectInFiles) {
        if (null == jsonObjectInFiles) {
            jsonObjectInFiles = new JSONObject();
        }
        if (null == jsonObjectInPbres) {
            jsonObjectInPbres = new JSONObject();
        }
        JSONObject body1 = (JSONObject) jsonObjectInFiles.get("body");
        JSONObject body2 = (JSONObject) jsonObjectInPbres.get("body");

        if (null == body1) {
            body1 = new JSONObject();
        }
        if (null == body2) {
            body2 = new JSONObject();
        }

        // 以版本号高的模板为准
        String opVersion1 = body1.getAsString("opVersion");
        String opVersion2 = body2.getAsString("opVersion");
        int diff = PbSTD.StringToInt(opVersion1) - PbSTD.StringToInt(opVersion2);

        // The files copy wins unless the packaged copy is strictly newer: files "3" against pbres
        // "5" gives diff -2 and selects pbres, while equal versions keep the files copy; the whole
        // document, body included, is cached.
        JSONObject targetObj = diff < 0 ? jsonObjectInPbres : jsonObjectInFiles;
        PbGlobalData.getInstance().setConfigCenterMsg(targetObj);

    }

    /**
     * Reads the copy that writeConfigCenterFile produces; a missing or empty file, or an
     * IOException, yields an empty object rather than null.
     */
    public static JSONObject readConfigCenterInFiles() {
        String filename = FenriRaApplication.getInstance().getFilesDir().getAbsolutePath().concat(File.separator).concat("PbSettingForH5.json");
        File file = new File(filename);
        if (file.exists() && file.length() > 0) {
            try {
                JSONObject jsonObject = readJsonFile(filename);
                return jsonObject;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return new JSONObject();
    }

    /**
     * Reads the copy under PbGlobalData.CONF_PATH; unlike readConfigCenterInFiles it skips the
     * existence check and catches every Exception, so a missing file also falls back to an empty
     * object.
     */
    public static JSONObject readConfigCenterInPbRes() {
        String path = FenriRaApplication.getInstance().getFilesDir().getAbsolutePath();
        path = path.concat(File.separator).concat(PbGlobalData.CONF_PATH).concat(File.separator).concat("PbSettingForH5.json");
        try {
            JSONObject jsonObject = readJsonFile(path);
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new JSONObject();
    }

    /**
     * Reads the file in one call sized by available() and decodes it with the platform default
     * charset; the cast throws ClassCastException when the top-level JSON value is not an object.
     */
    public static JSONObject readJsonFile(String filePath) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(filePath));
        byte[] buffArray = new byte[bis.available()];
        bis.read(buffArray);
        bis.close();

        String jsonString = new String(buffArray);
        JSONObject jsonObject = (JSONObject) JSONValue.parse(jsonString);

        return jsonObject;
    }

    /**
     * Overwrites PbSettingForH5.json in the files directory, the same path readConfigCenterInFiles
     * reads; write failures are only logged.
     */
    public static void writeConfigCenterFile(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }

        String fileName = FenriRaApplication.getInstance().getFilesDir().getAbsolutePath().concat(File.separator).concat("PbSettingForH5.json");
        try {
            FileOutputStream fos = new FileOutputStream(fileName);
            fos.write(jsonObject.toJSONString().getBytes());

            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Looks for opVersion at the top level rather than under body; any non-null cached
     * configuration returns at once, even when it lacks the key, and the file is read only when
     * nothing is cached.
     */
    @Deprecated
    public static String getLocalConfigCenterVersion(Context context) {
        JSONObject jsonObject = PbGlobalData.getInstance().getConfigCenterJson();
        if (null != jsonObject) {
            return jsonObject.getAsString("opVersion");
        }

        String path = context.getApplicationContext().getFilesDir().getAbsolutePath();
        String filePath = path.concat(File.separator).concat("PbSettingForH5.json");
        String opVersion = "";

        File file = new File(filePath);
        if (file.exists() && file.length() > 0) {
            try {
                FileInputStream fis = new FileInputStream(file);
                byte[] buffArray = new byte[fis.available()];
                fis.read(buffArray);
                fis.close();

                String centerJpsonString = new String(buffArray);
                JSONObject centerObject = (JSONObject) JSONValue.parse(centerJpsonString);
                opVersion = centerObject.getAsString("opVersion");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return opVersion;
    }

    /**
     * 下载并解压批量更新的native文件压缩包
     *
     * @param context  context
     * @param callback native数据就绪的回调
     */
    public void batDownloadNativeData(Context context, OnBatNativeCallback callback) {
        // Stored before any early return because every outcome, including an empty URL, ends in
        // notifyBatNativeReady, which reads it.
        batNativeCallback = callback;
        final String url = PbGlobalData.getInstance().getNativeBatDownloadUrl();

        if (TextUtils.isEmpty(url)) {
            notifyBatNativeReady();
            return;
        }

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(url);

        String batNativeVersionConfFile = PbGlobalData.getInstance().getPbresConfPathWithFileName("pbNativeVer.cfg");
        JSONObject hashNativeVersions = new JSONObject();
        String path = FenriRaApplication.getInstance().getFilesDir().getAbsolutePath().concat(File.separator).concat(batNativeVersionConfFile);
        File localFile = new File(path);
        String localVersion;

        // The local version comes from the opVersion number in pbNativeVer.cfg; a missing, empty
        // or unreadable file, or one lacking the key, falls back to "1".
        if (localFile.exists() && localFile.length() > 0L) {
            try {
                JSONObject localJsonObj = readJsonFile(path);
                localVersion = PbSTD.IntToString(localJsonObj.getAsNumber("opVersion").intValue());
            } catch (IOException e) {
                localVersion = "1";
                e.printStackTrace();
            } catch (NullPointerException e) {
                localVersion = "1";
                e.printStackTrace();
            }
        } else {
            localVersion = "1";
        }

        try {
            // The query takes the form ?orgCode=<JGID>&opVersion=<local version>&mobile=<login
            // name>, with mobile=-1 for a guest login.
            urlBuilder.append(String.format("?orgCode=%s&opVersion=%s", PbGlobalData.getInstance().getJGID(), localVersion));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!PbGlobalData.getInstance().isGuestLogin()) {
            urlBuilder.append(String.format("&mobile=%s", PbGlobalData.getInstance().getLoginName()));
        } else {
            urlBuilder.append("&mobile=-1");
        }
        final String requestUrl = urlBuilder.toString();

        final String unzipPath = context.getFilesDir().getAbsolutePath() + "/pbres/native";
        // Each run downloads to a new timestamped file name in the files directory.
        final String saveZipFileName = String.format("pbnative_%s.zip", System.currentTimeMillis());
        final String zipFilePath = context.getFilesDir().getAbsolutePath() + "/" + saveZipFileName;
        final File zipFile = new File(zipFilePath);


        Observable<Integer> observable = Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // Status 200 leads to extraction and emits 1, or -1 when unzip reports 0 bytes;
                // any other status emits -1, and the zip is deleted only on the 200 path.
                int downResult = PbHttpUtils.downloadFile(requestUrl, new File(zipFilePath));
                if (200 == downResult) {
                    long unzipLen = unzip(zipFile, new File(unzipPath));
                    if (0 == unzipLen) {
                        emitter.onNext(-1);
                        PbLog.e("native 解压失败");
                    } else {
                        emitter.onNext(1);
                        PbLog.i("native 解压成功");
                    }
                    if (zipFile.exists() && zipFile.isFile()) {
                        PbLog.i("native 删除临时zip文件:" + zipFile.getName());
                        zipFile.delete();
                    }
                } else {
                    emitter.onNext(-1);
                }
                emitter.onComplete();
            }
        });

        // Work runs on the computation scheduler and results arrive on the main thread; both the
        // value consumer and the error consumer call notifyBatNativeReady, so the callback fires
        // once whether the stream emits a value or an exception thrown by the download or unzip.
        observable
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer result) throws Exception {
                        if (result < 0) {
                            PbLog.d("==>文件解压失败");
                        } else {
                            PbLog.d("==>文件解压成功");
                        }
                        notifyBatNativeReady();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        notifyBatNativeReady();
                    }
                });
    }

    /**
     * Marks the native step done, then fires and clears the callback, so a second call only sets
     * the flag again.
     */
    public final void notifyBatNativeReady() {
        isNativeDone = true;

        if (null != batNativeCallback) {
            batNativeCallback.onBatNativeReady();
            clearBatNativeCallback();
        }
    }

    public void clearBatNativeCallback() {
        batNativeCallback = null;
    }

    public void clearConfigCenterCallback() {
        configCenterCallback = null;
    }

    /**
     * 解压缩zip,返回解压出的字节数,失败时返回0
     */
    public long unzip(File zipFile, File extractTo) {
        // Returns the total bytes written; any ZipException or IOException resets the count to 0,
        // so 0 covers both a failure and an archive whose files are all empty, and files extracted
        // before an error stay on disk.
        InputStream input;
        long count = 0;
        ZipFile zipFiles = null;

        try {
            zipFiles = new ZipFile(zipFile);
            Enumeration enumeration = zipFiles.entries();
            ZipEntry zipEntry;

            while (enumeration.hasMoreElements()) {
                zipEntry = (ZipEntry) enumeration.nextElement();
                // Directory entries are skipped because parent folders are created on demand for
                // each file.
                if (zipEntry.isDirectory()) {
                    continue;
                }

                String fileName = zipEntry.getName();
                // The canonical paths compared below resolve any .. segments in the entry name;
                // the appended separator stops a sibling folder such as native2 from passing the
                // prefix check for native.
                File targetFile = new File(extractTo, fileName);

                // 跳过解压目标目录之外的条目
                if (!targetFile.getCanonicalPath().startsWith(extractTo.getCanonicalPath() + File.separator)) {
                    continue;
                }

                if (!targetFile.getParentFile().exists()) {
                    targetFile.getParentFile().mkdirs();
                }

                FileOutputStream fout = new FileOutputStream(targetFile);
                input = zipFiles.getInputStream(zipEntry);
                // copyStream closes fout and the entry stream itself; a -1 result becomes an
                // IOException so the whole unzip reports 0.
                int copied = copyStream(input, fout);
                fout.close();
                if (copied < 0) {
                    throw new IOException("A zip exception:copy failed");
                }
                count += copied;
            }
        } catch (ZipException e) {
            count = 0;
            e.printStackTrace();
        } catch (IOException e) {
            count = 0;
            e.printStackTrace();
        } finally {
            // The archive is closed on every path, including after a failure.
            if (null != zipFiles) {
                try {
                    zipFiles.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return count;
    }

    /**
     * Copies through 8 KB buffered wrappers and returns the byte count, or -1 on a read or write
     * error; both streams, and therefore the ones passed in, are closed before returning.
     */
    public final int copyStream(InputStream input, OutputStream output) {
        int len;
        int total = 0;
        byte[] buffer = new byte[8192];
        BufferedInputStream in = new BufferedInputStream(input, buffer.length);
        BufferedOutputStream out = new BufferedOutputStream(output, buffer.length);
        try {
            while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, len);
                total += len;
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            total = -1;
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return total;
    }

}
