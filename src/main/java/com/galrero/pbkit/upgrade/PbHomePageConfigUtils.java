/*
 * Fetches the H5 home page configuration from a server and caches it as JSON files under the app's
 * files directory. requestH5HomepageConfig first checks the isSupportUpdate flag in
 * PbThirdSDKConfig.cfg, then reads the opVersion of the two cached files (main_new.json and
 * main_new_old.json). It posts those versions, with the phone number, inner version and org id, to
 * the configured url. On a reply with errorCode "0" it writes each "normal", "old" or root block
 * that carries data and a positive opVersion. The public isWorkDone flag is set to true on each
 * early exit and after a reply is handled, and nothing here sets it back to false.
 */
package com.galrero.pbkit.upgrade;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbBinaryHttpResponseHandler;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * H5首页配置工具类
 */

public class PbHomePageConfigUtils {

	private Context context;

    /**
     * Relative directory appended to getFilesDir() plus a separator; both cached config files live
     * in it, and the readers and writers build the same path.
     */
    private static final String H5_CONFIG_DIR = "pbres/web1/modules/conf/h5/";

    private static PbHomePageConfigUtils instance;

    /**
     * Created lazily by whichever of the three ini readers runs first, then reused by the others.
     */
    private PbIniFile iniFile;

    /**
     * opVersion strings of the cached new and old configs; they stay empty until a file is loaded
     * or a block is stored, and the request sends "0" while empty.
     */
    private String currentOpVersion = "";
    private String oldOpVersion = "";

    /**
     * Only ever set to true by this class, so a second request on the same singleton starts with
     * it already true.
     */
    public boolean isWorkDone = false; //程序完成标志位

    /**
     * 获取实例
     */
    public static final synchronized PbHomePageConfigUtils getInstance(
            Context context) {
        // Lazy singleton guarded by the synchronized method; only the first caller's context is
        // kept, and later callers' context arguments are ignored.
        if (instance == null) {
            instance = new PbHomePageConfigUtils();
            instance.context = context;
        }
        return instance;
    }

    /**
     * 应用最新的配置项
     * @param isOld true：兼容老版本的配置项；false：新版本的配置项
     * @param jsonMainFrom 配置项json
     */
    private void storeConfigVersion(boolean isOld, JSONObject jsonMainFrom) {
        // A null block is replaced by an empty object so the opVersion lookup below always has an
        // object to read.
        if (jsonMainFrom == null) jsonMainFrom = new JSONObject();
        String opVersionFrom = jsonMainFrom.getAsString("opVersion");
        // Only a positive opVersion causes a write: "12" gives 12, so the field is updated and the
        // block is saved, while "0" leaves both field and file unchanged.
        boolean isNeedUpdate = PbSTD.StringToInt(opVersionFrom) > 0;
        if (isNeedUpdate) {
            if (isOld) {
                this.oldOpVersion = opVersionFrom;
                writeOldConfigFile(jsonMainFrom);
            } else {
                this.currentOpVersion = opVersionFrom;
                writeCurrentConfigFile(jsonMainFrom);
            }
        }
    }

    /**
     * 是否支持包内更新首页配置项
     */
    private boolean isUpdateSupported() {
        if (iniFile == null) iniFile = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        // A missing key reads as -1, so updating is enabled only when the value is exactly 1.
        int isSupportUpdate = iniFile.ReadInt("SettingForH5HomePage", "isSupportUpdate", -1);
        return 1 == isSupportUpdate;
    }

    /**
     * 获取手机号
     */
    private String getMobileNumber() {
        if (iniFile == null) iniFile = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        // The phone number from global data wins; the ini "mobile" entry, defaulting to "-1", is
        // used only when that number is empty.
        String mPhoneNumFromApp = PbGlobalData.getInstance().getPhoneNum();
        if (!TextUtils.isEmpty(mPhoneNumFromApp)) {
            return mPhoneNumFromApp;
        } else {
            return iniFile.ReadString("SettingForH5HomePage", "mobile", "-1");
        }
    }

    /**
     * 获取首页配置项更新地址
     */
    private String getUpdateUrl() {
        if (iniFile == null) iniFile = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        // The flag is checked again here, so the url stays empty unless isSupportUpdate is 1, and
        // the caller treats an empty url as nothing to request.
        int isSupportUpdate = iniFile.ReadInt("SettingForH5HomePage", "isSupportUpdate", -1);
        String url = "";
        if (1 == isSupportUpdate) {
            url = iniFile.ReadString("SettingForH5HomePage", "url", "");
        }
        return url;
    }

    /**
     * 读取当前及老版本的opVersion
     */
    private void loadCachedVersions() {
        // 获取某个目录
        File pbfile = context.getFilesDir();
        // Path is files dir + separator + H5_CONFIG_DIR + file name, matching what
        // writeCurrentConfigFile and writeOldConfigFile produce.
        String basePath = pbfile.getAbsolutePath();
        basePath += File.separator;
        String path = basePath.concat(H5_CONFIG_DIR);
        path += "main_new.json"; //新版本的配置文件

        File file = new File(path);
        if (file.exists() && file.length() > 0) {
            BufferedInputStream buf = null;
            try {
                buf = new BufferedInputStream(new FileInputStream(file));
                // The whole file is read into one buffer sized by available().
                byte[] localFileBytes = new byte[buf.available()];
                buf.read(localFileBytes);
                buf.close();

                // Decoded with the platform default charset, the same one the writers use in
                // getBytes().
                String localFileJson = new String(localFileBytes);
                JSONObject localJsonObject = (JSONObject) JSONValue.parse(localFileJson);
                // If parsing yields null, currentOpVersion keeps its previous value.
                if (localJsonObject != null) {
                    currentOpVersion = localJsonObject.getAsString("opVersion");
                }
            } catch (IOException e) {
                // A read failure is only logged; the version stays as it was, empty on a first
                // run.
                e.printStackTrace();
            }
        }

        // old
        path = basePath.concat(H5_CONFIG_DIR);
        // Same steps for the compatibility file, whose opVersion goes into oldOpVersion.
        path += "main_new_old.json"; //兼容老版本的配置文件
        file = new File(path);
        if (file.exists() && file.length() > 0) {
            BufferedInputStream buf = null;
            try {
                buf = new BufferedInputStream(new FileInputStream(file));
                byte[] localFileBytes = new byte[buf.available()];
                buf.read(localFileBytes);
                buf.close();

                String localFileJson = new String(localFileBytes);
                JSONObject localJsonObject = (JSONObject) JSONValue.parse(localFileJson);
                if (localJsonObject != null) {
                    oldOpVersion = localJsonObject.getAsString("opVersion");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 写当前版本配置文件
     */
    private void writeCurrentConfigFile(JSONObject jsonMainFrom) {
        // A null block writes nothing.
        if (null == jsonMainFrom) return;

        String path = context.getFilesDir().getAbsolutePath();
        path += File.separator;
        path += H5_CONFIG_DIR;
        File fileDir = new File(path);
        if (!fileDir.exists()) {
            // Creates the whole conf/h5 directory chain on the first write.
            fileDir.mkdirs();
        }

        path += "main_new.json";

        FileOutputStream output = null;
        try
        {
            File filePath = new File(path);
            if (!filePath.exists()) filePath.createNewFile();
            // Opening the stream without append replaces any previous content, so the file holds
            // only the latest block.
            output = new FileOutputStream(filePath);
            output.write(jsonMainFrom.toJSONString().getBytes());
            output.flush();
            output.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try {
                // The finally close covers the case where the write throws before the close inside
                // the try.
                if (output!=null) output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 写老版本配置文件
     */
    private void writeOldConfigFile(JSONObject jsonMainFrom) {
        if (null == jsonMainFrom) return;

        String path = context.getFilesDir().getAbsolutePath();
        path += File.separator;
        path += H5_CONFIG_DIR;
        File fileDir = new File(path);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        // Same steps as writeCurrentConfigFile, but targets the compatibility file that
        // loadCachedVersions reads into oldOpVersion.
        path += "main_new_old.json";

        FileOutputStream output = null;
        try
        {
            File filePath = new File(path);
            if (!filePath.exists()) filePath.createNewFile();
            output = new FileOutputStream(filePath);
            output.write(jsonMainFrom.toJSONString().getBytes());
            output.flush();
            output.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try {
                if (output!=null) output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求H5首页配置项
     */
    public void requestH5HomepageConfig() {
        if (!isUpdateSupported()) {
            // With updating disabled, the work is marked done at once and no request is made.
            isWorkDone = true;
            return;
        }
        // Cached versions are loaded first so the request reports the versions currently on disk.
        loadCachedVersions();
        // 当前url地址
        String urlString = getUpdateUrl();
        String[] allowedContentTypes = new String[]{"application/json;charset=UTF-8"};
        if (!TextUtils.isEmpty(urlString)) {
            PbAsyncHttpConnection syncHttpConnection = new PbAsyncHttpConnection();
            syncHttpConnection.setTimeout(2000);

            // 构造请求
            JSONObject requestJsonObject = new JSONObject();
            requestJsonObject.put("pageType",0);
            requestJsonObject.put("mobile", getMobileNumber());
            requestJsonObject.put("nativeVerNo", PbGlobalData.getInstance().getInnerVersion());
            requestJsonObject.put("orgId", PbGlobalData.getInstance().getJGID());
            // Empty versions are sent as "0"; with no cached files, opVersion and oldOpVersion are
            // both "0".
            String version = "0";
            if (!TextUtils.isEmpty(currentOpVersion)) version = currentOpVersion;
            requestJsonObject.put("opVersion", version);
            version = "0";
            if (!TextUtils.isEmpty(oldOpVersion)) version = oldOpVersion;
            requestJsonObject.put("oldOpVersion", version);
            try {
                syncHttpConnection.post(context, urlString, requestJsonObject.toJSONString(), "application/json", new PbBinaryHttpResponseHandler(allowedContentTypes) {
                    @Override
                    public void handleMessage(Message msg) {
                        // Any exception from the base handler's message handling is caught and
                        // logged here rather than propagated.
                        try {
                            super.handleMessage(msg);
                        } catch (Exception e) {
                            PbLog.d("==>H5首页配置文件请求响应失败");
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        super.onFailure(arg0, arg1);
                        // Both failure and finish mark the work done, so either callback ends the
                        // wait.
                        isWorkDone = true;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        isWorkDone = true;
                    }

                    @Override
                    public void onSuccess(int statusCode, byte[] responseBody) {

                        super.onSuccess(statusCode, responseBody);

                        // The reply is decoded with the default charset; a body that does not
                        // parse to an object ends the work without writing.
                        String jsonString = new String(responseBody);
                        JSONObject jsonObject = (JSONObject)JSONValue.parse(jsonString);
                        if (jsonObject == null) {
                            isWorkDone = true;
                            return;
                        }
                        String errorCode = jsonObject.getAsString("errorCode");
                        // Only errorCode "0" counts as success; any other code is logged with the
                        // raw body and nothing is written.
                        if ("0".equals(errorCode)) {
                            JSONObject jsonRoot = (JSONObject)jsonObject.get("body");
                            if (jsonRoot == null) {
                                isWorkDone = true;
                                return;
                            }
                            // 同时构建兼容老版本的配置项
                            JSONObject jsonNew = (JSONObject)jsonRoot.get("normal");
                            if (jsonNew != null) { //新版本的配置项
                                JSONObject jsonNewData = (JSONObject)jsonNew.get("data");
                                if (jsonNewData != null) {
                                    // The whole "normal" block, not just its data, is stored, and
                                    // its own opVersion decides whether it is written.
                                    storeConfigVersion(false, jsonNew);
                                }
                                // 构建兼容老版本的配置项
                                JSONObject jsonOld = (JSONObject)jsonRoot.get("old");
                                if (jsonOld != null) {
                                    JSONObject jsonOldData = (JSONObject)jsonOld.get("data");
                                    if (jsonOldData != null) {
                                        storeConfigVersion(true,jsonOld);
                                    }

                                }
                            } else {
                                //没有normal节点时，使用根节点中的data节点
                                JSONObject jsonNewData = (JSONObject)jsonRoot.get("data");
                                if (jsonNewData != null) {
                                    storeConfigVersion(false, jsonRoot);
                                } else {
                                    isWorkDone = true;
                                    return;
                                }

                            }

                        } else {
                            PbLog.d("==>H5首页配置文件请求失败:" + new String(responseBody));
                        }
                        // Reached after storing or after a non-zero errorCode.
                        isWorkDone = true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // An exception thrown by post itself also marks the work done.
                isWorkDone = true;
            }
        } else {
            isWorkDone = true;
        }
    }

}
