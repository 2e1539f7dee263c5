/*
 * Fetches a JSON configuration from a remote service and a zip of native files, and decides which
 * configuration copy is kept in memory (in PbGlobalData) and on disk. checkConfigInPbresAndFiles
 * compares the copy under CONF_PATH with the copy written directly under the files dir and caches
 * the one with the higher opVersion. requestConfigCenter posts to the configured URL; on errorCode
 * "0", checkConfigCenterFromServer caches the reply and writes it to disk when it is newer than
 * the startup version or was requested for a chosen org id. batDownloadNativeData downloads a zip
 * and extracts it twice, to pbres/native and to the staging dir pbres_batch, which
 * processBatchDownloadFiles later copies into CONF_PATH. One instance holds the callback fields,
 * while the static flags isWorkDone and isNativeDone record whether each flow has finished.
 */
package com.galrero.pbkit.upgrade;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbBinaryHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbFileAsyncHttpResponseHandler;
import com.galrero.pbkit.pbjg.PbJgManager;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * A single instance is shared. Each requestConfigCenter or batDownloadNativeData call replaces the
 * callbacks stored here, so only the latest caller of each flow is notified.
 */
public class PbConfigCenterUtils {
    /**
     * Created lazily by getInstance; the context from the first call is kept and later contexts
     * are ignored.
     */
    private static PbConfigCenterUtils instance = null;
    private static final String logTag = "PbConfigCenterUtils";
    //配置中心流程是否已结束，保证回调只触发一次
    public static boolean isWorkDone = false;
    /**
     * Set to true when the native batch flow ends; nothing in this class sets it back to false.
     */
    public static boolean isNativeDone = false;
    public static final int CONFIG_CENTER_DOWNLOAD_TIMEOUT_MS = 2000;//配置中心 down 超时
    public static final int CONFIG_CENTER_DOWNLOAD_TIMEOUT_MS_PUBLIC = 30000;//配置中心 down 超时，公版使用
    public static final int NATIVE_DOWNLOAD_TIMEOUT_MS = 5000;//native 文件下载超时
    public static final int NATIVE_DOWNLOAD_TIMEOUT_MS_ZSCF = 2000;//native 文件下载超时（掌上财富使用）
    //配置中心 消息回调
    public interface OnConfigCenterCallback{
        void onConfigCenterReady();
    }

    /**
     * Only the first call after requestConfigCenter resets isWorkDone reaches the callback. This
     * matters because onFailure, onSuccess and onFinish can all call it for one request. The flag
     * is set even when no callback is registered, and the callback is dropped after it fires.
     */
    private void notifyConfigCenterWorkDone() {
        PbLog.d(logTag," onConfigCenterWorkDone:");
        if (!isWorkDone) {
            isWorkDone = true;
            if (this.configCenterCallback != null) {
                this.configCenterCallback.onConfigCenterReady();
                clearConfigCenterCallback();
            }
        }
    }

    //批量native数据下载完成 消息回调
    public interface OnBatNativeCallback{
        void onBatNativeReady();
    }

    /**
     * Not guarded by a flag, but the callback is cleared after firing, so a second call in the
     * same flow reaches nobody.
     */
    private void notifyBatNativeDone(){
        isNativeDone = true;
        if (this.batNativeCallback != null) {
            this.batNativeCallback.onBatNativeReady();
            clearBatNativeCallback();
        }
    }
    //配置中心 更新成功 or 失败 消息回调
    public interface OnConfigCenterUpdateCallback{
        void onConfigUpdateSuccess();
        void onConfigUpdateFail();
    }

    /**
     * The update callback is never cleared here; it stays until the next requestConfigCenter call
     * overwrites it.
     */
    private void notifyConfigUpdateSuccess(){
        if (this.configUpdateCallback != null) {
            this.configUpdateCallback.onConfigUpdateSuccess();
        }
    }

    private void notifyConfigUpdateFail(){
        if (this.configUpdateCallback != null) {
            this.configUpdateCallback.onConfigUpdateFail();
        }
    }

    private Context appContext = null;
    public OnConfigCenterCallback configCenterCallback = null;
    public OnBatNativeCallback batNativeCallback = null;
    public OnConfigCenterUpdateCallback configUpdateCallback = null;
    //单例模式
    public static final synchronized PbConfigCenterUtils getInstance(Context context) {
        // Unsynchronized reads are avoided because the whole method is synchronized; the
        // constructor only stores the context.
        if (instance == null) {
            instance = new PbConfigCenterUtils(context);
        }
        return instance;
    }

    private PbConfigCenterUtils( Context context ){
        appContext = context;
    }
    //读取配置目录下的配置中心文件
    public JSONObject readConfigCenterInPbRes() {
        // Returns an empty object when there is no context or isAPPPoboZSCF is true, so the
        // comparison then only sees the files-dir copy. Any read or parse error, including a
        // missing file or a non-object root that fails the cast, also yields an empty object.
        if (appContext == null) {
            return new JSONObject();
        }else{
            if(PbGlobalData.getInstance().isAPPPoboZSCF()){
                return new JSONObject();
            }
            String appPath = appContext.getFilesDir().getAbsolutePath();
            String sepa = File.separator;
            String filename = appPath.concat(sepa).concat(PbGlobalData.CONF_PATH).concat(sepa).concat("PbSettingForH5.json");
            try{
                return readJsonFile(filename);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new JSONObject();
        }
    }

    /**
     * Reads the file in one pass into a buffer sized by available(), decodes it with the platform
     * default charset, and casts whatever JSONValue.parse returns to a JSONObject.
     */
    private JSONObject readJsonFile(String desFile) throws IOException {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(desFile));
        byte data[]= new byte[bufferedInputStream.available()];
        bufferedInputStream.read(data);
        bufferedInputStream.close();
        return (JSONObject) JSONValue.parse(new String( data));
    }

    /**
     * Reads the copy that writeConfigCenterFile writes, directly under the files dir rather than
     * under CONF_PATH. A missing or zero-length file gives an empty object.
     */
    private JSONObject readSettingForH5(){
        if(appContext == null)
            return new JSONObject();
        else{
            String filePath = appContext.getFilesDir().getAbsolutePath().concat(File.separator).concat("PbSettingForH5.json");
            File file = new File(filePath);
            if(file.exists() && file.length() > 0){
                try{
                    return readJsonFile(filePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return new JSONObject();
    }
    //pbres里面的json和files里面的json做比较,opVersion最大那个覆盖保存在内存里面
    public void checkConfigInPbresAndFiles(boolean pushFromServer){
        // A push from the server first clears the cached message, so if the early return below is
        // taken nothing stays cached.
        if(pushFromServer) PbGlobalData.getInstance().setConfigCenterMsg(null);
        // For isAPPPoboZSCF with no chosen org id, nothing is read or cached.
        if(PbGlobalData.getInstance().isAPPPoboZSCF() &&
                TextUtils.isEmpty(PbJgManager.getInstance().getChosenJGID())) return;
        JSONObject jsonPb = readConfigCenterInPbRes();//读取app安装包中的
        JSONObject jsonFiles = readSettingForH5();//读取本地files中的
        //读取初始数据配置中心版本号
        if(null != jsonFiles){
            JSONObject ob = (JSONObject) jsonFiles.get("body");
            if(null != ob){
                // The startup version is taken only from the files-dir copy. It is the baseline
                // that onConfigCenterReady compares server versions against; a copy without a body
                // leaves it unchanged.
                PbGlobalData.getInstance().setInitConfigCenterVersion(PbSTD.StringToInt(ob.getAsString("opVersion")));
            }
        }
        this.compareAndCacheInGlobalData(jsonPb, jsonFiles);
    }
    //请求配置中心
    public PbConfigCenterUtils requestConfigCenter(OnConfigCenterCallback configCenterCallback){
        // Passes an empty jgid, so the request uses the currently cached org and opVersion and has
        // no update callback. The next overload passes no ready callback.
        return this.requestConfigCenter(configCenterCallback, null, "");
    }
    public PbConfigCenterUtils requestConfigCenter(OnConfigCenterUpdateCallback configUpdateCallback, String jgid){
        return this.requestConfigCenter(null, configUpdateCallback, jgid);
    }
    public PbConfigCenterUtils requestConfigCenter(OnConfigCenterCallback configCenterCallback, OnConfigCenterUpdateCallback configUpdateCallback, String jgid){
        // Both fields are overwritten, including with null, which drops any callbacks from an
        // earlier request.
        this.configCenterCallback = configCenterCallback;
        this.configUpdateCallback = configUpdateCallback;
        // Reset so this request can fire the ready callback once more.
        isWorkDone = false;//当请求以后需重新置为false
        // When the feature is disabled, only the ready callback fires; the update callback gets
        // neither success nor fail.
        if(!PbGlobalData.getInstance().getConfigCenterEnabled()){
            notifyConfigCenterWorkDone();
            return this;
        }else{
            boolean isChosenJGRequest = false;
            String requestUrl = PbGlobalData.getInstance().getConfigCenterUrl();
            String[] allowedContentTypes = new String[] { "application/json;charset=UTF-8" };
            if(!TextUtils.isEmpty(requestUrl)){
                PbAsyncHttpConnection httpConnection = new PbAsyncHttpConnection();
                JSONObject requestParams = new JSONObject();
                requestParams.put("envType", PbGlobalData.getInstance().getConcfigCenterEnvType());
                requestParams.put("nativeVerNo", PbGlobalData.getInstance().getInnerVersion());
                // Default path: sends the cached org id and opVersion so the server can compare
                // them. If there is no cached JSON or body, the NullPointerException is caught and
                // "0" is sent.
                if(TextUtils.isEmpty(jgid)){//已经缓存配置中心
                    requestParams.put("mobile", PbGlobalData.getInstance().getConcfigCenterMobile(false));
                    requestParams.put("orgId", PbGlobalData.getInstance().getJGID());
                    String aopVersion = "0";
                    try {
                        JSONObject aobody = (JSONObject) PbGlobalData.getInstance().getConfigCenterJson().get("body");
                        aopVersion = aobody.getAsString("opVersion");
                    }catch (NullPointerException e){
                        e.printStackTrace();
                    }
                    requestParams.put("opVersion", aopVersion);
                }else{
                    // Chosen-org path: opVersion "0" asks for the full configuration. The flag set
                    // here makes onConfigCenterReady write it to disk without a version check.
                    isChosenJGRequest = true;
                    requestParams.put("mobile", PbGlobalData.getInstance().getConcfigCenterMobile(true));
                    requestParams.put("orgId", jgid);
                    requestParams.put("opVersion", "0");
                }
                try {
                    // A final copy is needed for capture by the anonymous handler.
                    final boolean finalChosenJGID = isChosenJGRequest;
                    // Posts the parameters as a JSON string. Only replies with the listed content
                    // type are accepted by the binary handler.
                    httpConnection.post(appContext, requestUrl, requestParams.toJSONString(), "application/json", new PbBinaryHttpResponseHandler(allowedContentTypes) {
                        @Override
                        public void handleMessage(Message message) {
                            try{
                                // Exceptions thrown while the base class dispatches a message are
                                // logged and swallowed, so they never reach the looper.
                                super.handleMessage(message);
                            }catch (Exception e){
                                PbLog.d("==>配置中心请求响应失败");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            // A network failure reports both outcomes: ready (at most once,
                            // through the flag) and update fail.
                            super.onFailure(error, content);
                            postWorkDone(PbConfigCenterUtils.this);
                            postUpdateFail(PbConfigCenterUtils.this);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Guarantees the ready callback even if no other path fired it; the
                            // isWorkDone guard makes a repeat call harmless.
                            postWorkDone(PbConfigCenterUtils.this);
                        }

                        @Override
                        public void onSuccess(int statusCode, byte[] responseBody) {
                            super.onSuccess(statusCode, responseBody);
                            // The body is decoded with the default charset. A reply that does not
                            // parse to an object is treated like a network failure.
                            JSONObject responseJSON = (JSONObject) JSONValue.parse(new String(responseBody));
                            if (responseJSON == null) {
                                postWorkDone(PbConfigCenterUtils.this);
                                postUpdateFail(PbConfigCenterUtils.this);
                                return;
                            } else {
                                String errCode = responseJSON.getAsString("errorCode");
                                // Only errorCode "0" is processed. Any other code reports update
                                // fail, but the ready callback still fires below.
                                if ("0".equals(errCode)) {
                                    checkConfigCenterFromServer(responseJSON, finalChosenJGID);
                                } else {
                                    PbLog.d("==>配置中心请求失败:" + new String(responseBody));
                                    postUpdateFail(PbConfigCenterUtils.this);
                                }
                            }
                            // On the success path the update callback, fired inside
                            // checkConfigCenterFromServer, always comes before the ready callback.
                            postWorkDone(PbConfigCenterUtils.this);
                        }
                    });

                } catch (Exception e) {
                    // Any exception while starting the request is treated like a failed response.
                    e.printStackTrace();
                    notifyConfigCenterWorkDone();
                    notifyConfigUpdateFail();
                }
            }else{
                // With no URL configured, the request is never sent and both outcomes are reported
                // at once.
                notifyConfigCenterWorkDone();
                notifyConfigUpdateFail();
            }
        }
        return this;
    }
    //回调post
    public static void postWorkDone(PbConfigCenterUtils instance){
        instance.notifyConfigCenterWorkDone();
    }
     //更新失败post
    public static void postUpdateFail(PbConfigCenterUtils instance){
        instance.notifyConfigUpdateFail();
    }
    //native数据下载完毕post
    public static void postNativeDone(PbConfigCenterUtils instance){
        instance.notifyBatNativeDone();
    }
    //比较处理配置中心
    public boolean onConfigCenterReady(JSONObject aobody, boolean fromChosenJgid){
        //大于初始配置中心版本号，就写入到本地
        if(aobody != null) {
            // For a chosen org id, whatever checkConfigCenterFromServer has just cached is written
            // without any version check.
            if(fromChosenJgid){//向本地手机硬盘写入最新的文件 --> 当前为指定某一个机构id更新
                return writeConfigCenterFile(PbGlobalData.getInstance().getConfigCenterJson());
            }else{
                // Example: startup version 5, server opVersion 7 gives 7 > 5, so the file is
                // written and true is returned. Server opVersion 5 gives false, which the caller
                // reports as update fail.
                if(PbSTD.StringToInt(aobody.getAsString("opVersion")) > PbGlobalData.getInstance().getInitConfigCenterVersion()) {
                    //向本地手机硬盘写入最新的文件 --> 当前为使用配置中心的版本号
                    return writeConfigCenterFile(PbGlobalData.getInstance().getConfigCenterJson());
                }
            }
        }
        // A null body also ends here with false.
        return false;
    }
    //向本地手机硬盘写入最新的文件
    public boolean writeConfigCenterFile(JSONObject json){
        // Overwrites filesDir/PbSettingForH5.json with the JSON text, encoded with the default
        // charset. This is the file readSettingForH5 reads on the next start. It returns false for
        // null JSON, a missing context, or any write error.
        if(json != null && appContext != null) {
            String filePath = appContext.getFilesDir().getAbsolutePath().concat(File.separator).concat("PbSettingForH5.json");
            try {
                FileOutputStream outputStream = new FileOutputStream(filePath);
                outputStream.write(json.toJSONString().getBytes());
                outputStream.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    //compare app 安装包中的&files下的，将较新的缓存到内存中
    public void compareAndCacheInGlobalData(JSONObject bjson, JSONObject sjson){
        // Missing objects or bodies are replaced with empty ones, so the version lookups below
        // never see a null container.
        if(null == sjson) sjson = new JSONObject();
        if(null == bjson) bjson = new JSONObject();
        JSONObject sobody = (JSONObject) sjson.get("body");
        JSONObject bobody = (JSONObject) bjson.get("body");
        if(null == sobody) sobody = new JSONObject();
        if(null == bobody) bobody = new JSONObject();
        String opVersionS = sobody.getAsString("opVersion");
        String opVersionB = bobody.getAsString("opVersion");
        // The higher opVersion wins, and a tie keeps the files-dir copy. For example, files 3 and
        // bundled 5 give -2, so the bundled copy is cached; files 5 and bundled 5 give 0, so the
        // files copy is cached. Despite its name, minJson holds the newer one.
        int opversionSmall = PbSTD.StringToInt(opVersionS) - PbSTD.StringToInt(opVersionB);
        JSONObject minJson = opversionSmall < 0 ? bjson : sjson;
        PbGlobalData.getInstance().setConfigCenterMsg(minJson);
    }
    //处理批量native压缩文件下载
    public void batDownloadNativeData(OnBatNativeCallback batNativeCallback){
        // Stores the callback that notifyBatNativeDone fires once when this flow ends, whatever
        // its result.
        this.batNativeCallback = batNativeCallback;
        //直接发起网络请求，获取指定压缩文件
        String url = PbGlobalData.getInstance().getNativeBatDownloadUrl();
        // No download URL means nothing to fetch, so the flow finishes at once.
        if(TextUtils.isEmpty(url)){
            notifyBatNativeDone();
            return;
        }
        StringBuilder requestUrl = new StringBuilder();
        requestUrl.append(url);
        // The local version is read from pbNativeVer.cfg under the pbres conf path. It stays "1"
        // when the file is missing, empty, unreadable, or has no opVersion (that
        // NullPointerException is caught).
        String confAll = PbGlobalData.getInstance().getPbresConfPathWithFileName("pbNativeVer.cfg");
        new JSONObject();
        String opVersionb = "1";
        File file = new File(this.appContext.getFilesDir().getAbsolutePath().concat(File.separator).concat(confAll));
        if(file.exists() && file.length() > 0){
            try{
                JSONObject jclong = readJsonFile(this.appContext.getFilesDir().getAbsolutePath().concat(File.separator).concat(confAll));//读取本地files中的
                opVersionb = PbSTD.IntToString(jclong.getAsNumber("opVersion").intValue());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e){
                e.printStackTrace();
            }
        }
        // Builds the query string. Guests send mobile=-1; otherwise the login name is sent as is.
        requestUrl.append(String.format("?orgCode=%s&opVersion=%s", PbGlobalData.getInstance().getJGID_Pub(), opVersionb));
        if(PbGlobalData.getInstance().isGuestLogin()){
            requestUrl.append("&mobile=-1");
        }else{
            requestUrl.append(String.format("&mobile=%s", PbGlobalData.getInstance().getLoginName()));
        }
        final String finalUrl = requestUrl.toString();
        PbLog.d(logTag, "requestUrl: " + finalUrl);

        // The zip is extracted to the live native dir and to the staging dir that
        // processBatchDownloadFiles copies from later.
        final String destPath = appContext.getFilesDir().getAbsolutePath() + "/pbres/native";
        final String destPathTemp = appContext.getFilesDir().getAbsolutePath() + "/pbres_batch";
        //设置文件名
        Long tsLong = System.currentTimeMillis();
        // A millisecond timestamp gives each download its own temporary zip name in the files dir.
        String fileName = String.format("pbnative_%s.zip", tsLong);
        String filePath = appContext.getFilesDir().getAbsolutePath() + "/" + fileName;
        final File zipFile = new File(filePath);
        PbAsyncHttpConnection binaryHttpConnection = new PbAsyncHttpConnection();
        binaryHttpConnection.get(appContext, finalUrl, null, new PbFileAsyncHttpResponseHandler(zipFile) {
            @Override
            public void onFailure(Throwable error, File zipFile) {
                // A failed download still ends the flow, so waiting callers continue with whatever
                // files they already have.
                PbLog.e(logTag, "native 文件批量下载失败");
                postNativeDone(PbConfigCenterUtils.this);
            }

            @Override
            public void onSuccess(int statusCode, File zipFile) {
                //开始解压文件
                File destFile = new File(destPath);
                File destFile1 = new File(destPathTemp);
                if (!destFile.exists()) {
                    destFile.mkdirs();
                }
                if(!destFile1.exists()){
                    destFile1.mkdirs();
                }
                // A result of 0 is only logged and does not stop processing. An archive holding
                // only directories or empty files also gives 0.
                long logZip = unzip(zipFile, destFile);
                if (logZip == 0) {
                    PbLog.e(logTag, "native 解压失败");
                } else {
                    PbLog.i(logTag, "native 解压成功");
                }
                long logZipBack = unzip(zipFile, destFile1);
                if (logZipBack == 0) {
                    PbLog.e(logTag, "native back 解压失败");
                } else {
                    PbLog.i(logTag, "native back 解压成功");
                }
                //删除临时zip文件
                if (zipFile.exists() && zipFile.isFile()) {
                    PbLog.i(logTag, "native 删除临时zip文件:" + zipFile.getName());
                    // The temporary zip is removed only after both extractions have read it.
                    zipFile.delete();
                }
                //处理完毕 post
                postNativeDone(PbConfigCenterUtils.this);
            }
        });
    }

    public void clearConfigCenterCallback(){
        this.configCenterCallback = null;
    }

    public void clearBatNativeCallback(){
        this.batNativeCallback = null;
    }

    /**
     * Runs the same version check as the other onConfigCenterReady, but on the cached JSON. It
     * fires no callbacks, and the write result is discarded.
     */
    public void onConfigCenterReady(){
        JSONObject json = (JSONObject) PbGlobalData.getInstance().getConfigCenterJson().get("body");
        //大于初始配置中心版本号，就写入到本地
        if(json != null && PbSTD.StringToInt(json.getAsString("opVersion")) > PbGlobalData.getInstance().getInitConfigCenterVersion()) {
            writeConfigCenterFile(PbGlobalData.getInstance().getConfigCenterJson());//向本地手机硬盘写入最新的文件
        }
    }

    /**
     * Any reply with a body replaces the in-memory configuration, even when it is not written to
     * disk. Update success is reported only when the disk write happened.
     */
    public void checkConfigCenterFromServer(JSONObject json, boolean chosenJgid) {
        if (null == json) json = new JSONObject();
        JSONObject body = (JSONObject) json.get("body");
        if (body != null) {
            PbGlobalData.getInstance().setConfigCenterMsg(json);//写入内存中缓存
            if(onConfigCenterReady(body, chosenJgid)){
                this.notifyConfigUpdateSuccess();
            }else{
                this.notifyConfigUpdateFail();
            }
        }else{
            this.notifyConfigUpdateFail();  //更新失败
        }
    }

    //将pbres_batch中的native文件复制到配置目录
    public boolean processBatchDownloadFiles(){
        // Falls back to the context held by PbGlobalData when this instance was built without one.
        if(this.appContext == null){
            this.appContext = PbGlobalData.getInstance().getContext();
            if (null == this.appContext)
                return false;
        }
        boolean flag = false;
        try {
            String dir = this.appContext.getFilesDir().getAbsolutePath() + "/" + PbGlobalData.CONF_PATH;
            File dirFile = new File(dir);
            if(!dirFile.exists()){
                // mkdir creates only the last path level, so this relies on the files dir already
                // existing.
                dirFile.mkdir();
            }
            String dir1 = this.appContext.getFilesDir().getAbsolutePath() + "/pbres_batch";
            File dir1File = new File(dir1);
            String[] files = dir1File.list();
            // list() returns null when the staging dir does not exist, so nothing is copied and
            // false is returned.
            if( null == files ){
                return false;
            }
            for(int i = 0; i < files.length; i++){
                File sourceFile;
                if(dir1.endsWith(File.separator)){
                    sourceFile = new File(dir1 + files[i]);
                }else{
                    sourceFile = new File(dir1 + File.separator + files[i]);
                }
                // Only regular files at the top level of the staging dir are copied, flattened by
                // name into CONF_PATH and overwriting existing files. Subdirectories are not
                // entered.
                if(sourceFile.isFile()){
                    FileInputStream fis = new FileInputStream(sourceFile);
                    FileOutputStream fos = new FileOutputStream(dir + "/" + sourceFile.getName().toString());
                    byte[] buffer = new byte[1024 * 5];
                    int count;
                    while ((count = fis.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                    }
                    fos.flush();
                    fos.close();
                    fis.close();
                }
            }
            // true means every file was copied. Any exception skips this line and returns false,
            // and files copied before the error remain in place.
            flag = true;
        }catch (Exception e){
        }
        return flag;
    }

    /**
     * Closes both streams before returning, so the caller's output stream is closed here too.
     * Returns the number of bytes copied, truncated to int, or -1 on a read or write error.
     */
    private int copyStream(InputStream input, OutputStream output) {
        final int BUFFER_SIZE = 8192;
        byte[] buffer = new byte[BUFFER_SIZE];
        BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
        BufferedOutputStream out = new BufferedOutputStream(output, BUFFER_SIZE);
        int count = 0, n = 0;
        try {
            while ((n = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            count = -1;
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
        return count;
    }

    //解压这个zip包，出错时返回0
    public long unzip(File sourceZip, File destDir) {
        // Returns the total bytes written across all extracted entries, or 0 when opening, reading
        // or writing fails.
        long uncompressedSize = 0;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceZip);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (!entry.isDirectory()) {
                    String name = entry.getName();
                    File file = new File(destDir, name);
                    //跳过解压到目标目录之外的条目
                    if (!file.getCanonicalPath().startsWith(destDir.getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    // Entries such as "a/b/c.cfg" need their parent dirs created, since directory
                    // entries themselves are skipped.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    OutputStream output = new FileOutputStream(file);
                    int size = copyStream(zipFile.getInputStream(entry), output);
                    // copyStream has already closed this stream, and closing a FileOutputStream
                    // again has no effect.
                    output.close();
                    if (size < 0) {
                        // Routed to the IOException handler below, so the method returns 0;
                        // entries already extracted stay on disk.
                        throw new IOException("A zip exception:copy failed");
                    }
                    uncompressedSize += size;
                }
            }
        } catch (ZipException e) {
            e.printStackTrace();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        } finally {
            // The archive is closed on every path, including the early returns of 0.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return uncompressedSize;
    }
}
