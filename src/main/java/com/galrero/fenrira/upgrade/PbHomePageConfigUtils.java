/*
 * Keeps the H5 home-page configuration in a process-wide singleton. requestH5HomepageConfig checks
 * the support switch in PbThirdSDKConfig.cfg and loads the saved main_new.json into memory. It
 * then posts that file's opVersion, with mobile, app version and organisation id, to the
 * configured URL. An accepted reply that carries body.data replaces the in-memory config and
 * rewrites the file. The INI file is opened lazily by whichever accessor runs first, and
 * isWorkDone becomes true on every exit path, so callers can poll it to learn that the request has
 * settled.
 */
package com.galrero.fenrira.upgrade;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.FenriRaApplication;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.melvador.httputils.IOnHttpRespond;
import com.galrero.uimanager.data.melvador.httputils.PbHttpUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbHomePageConfigUtils {
    public static PbHomePageConfigUtils instance;
    public Context mContext;
    public PbIniFile m_IniFileResource;
    public static final String h5ConfigDir = "pbres/web1/modules/conf/h5/";
    public boolean isWorkDone = false;
    public JSONObject config;

    /**
     * Lazily creates the single instance under the class lock and binds it to the application
     * object returned by FenriRaApplication.getInstance().
     */
    public static final synchronized PbHomePageConfigUtils getInstance() {
        if (null == instance) {
            instance = new PbHomePageConfigUtils();
            instance.mContext = FenriRaApplication.getInstance();
        }

        return instance;
    }

    /**
     * Adopts the server object whenever its opVersion converts to a positive number: "7" replaces
     * both memory and main_new.json, while "0" keeps the local copy.
     */
    public final void applyNewerConfig(JSONObject localConfig, JSONObject serverConfig) {
        if (null == localConfig) {
            localConfig = new JSONObject();
        }
        if (null == serverConfig) {
            serverConfig = new JSONObject();
        }

        String version_l = localConfig.getAsString("opVersion");
        String version_s = serverConfig.getAsString("opVersion");

        boolean needUpdate = PbSTD.StringToInt(version_s) > 0;

        if (needUpdate) {
            setConfig(serverConfig);
            saveConfigToFile(serverConfig);
        }
    }

    /**
     * Only a value of exactly 1 enables updates; a missing key reads as -1 and disables them.
     */
    public final boolean isSupportUpdate() {
        if (null == m_IniFileResource) {
            m_IniFileResource = new PbIniFile(mContext, "PbThirdSDKConfig.cfg");
        }

        int isSupport = m_IniFileResource.ReadInt("SettingForH5HomePage", "isSupportUpdate", -1);
        return 1 == isSupport;
    }

    public final JSONObject getConfig() {
        return config;
    }

    /**
     * Prefers the phone number held in PbGlobalData and falls back to the INI mobile entry, which
     * defaults to "-1".
     */
    public final String getMobile() {
        if (null == m_IniFileResource) {
            m_IniFileResource = new PbIniFile(mContext, "PbThirdSDKConfig.cfg");
        }

        String mobile = PbGlobalData.getInstance().getPhoneNum();
        if (!TextUtils.isEmpty(mobile)) {
            return mobile;
        }

        return m_IniFileResource.ReadString("SettingForH5HomePage", "mobile", "-1");
    }

    /**
     * Returns an empty string when updates are disabled, otherwise the INI url entry, which can
     * itself be empty.
     */
    public final String getUpdateUrl() {
        if (null == m_IniFileResource) {
            m_IniFileResource = new PbIniFile(mContext, "PbThirdSDKConfig.cfg");
        }

        int isSupport = m_IniFileResource.ReadInt("SettingForH5HomePage", "isSupportUpdate", -1);
        if (1 == isSupport) {
            return m_IniFileResource.ReadString("SettingForH5HomePage", "url", "");
        }

        return "";
    }

    /**
     * A missing or empty file, or a read error, yields an empty object rather than null.
     */
    public final JSONObject loadLocalMainConfig() {
        String path = FenriRaApplication.getInstance().getFilesDir().getAbsolutePath().concat(File.separator).concat(h5ConfigDir);
        String filename = path.concat("main_new.json");
        File file = new File(filename);
        if (file.exists() && file.length() > 0) {
            try {
                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
                byte[] buffArray = new byte[bis.available()];
                bis.read(buffArray);
                bis.close();
                String jsonString = new String(buffArray);
                JSONObject jsonObject = (JSONObject) JSONValue.parse(jsonString);

                return jsonObject;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return new JSONObject();
    }

    public final void setConfig(JSONObject config) {
        this.config = config;
    }

    /**
     * Creates the h5 conf directory if needed and overwrites main_new.json with the JSON text in
     * the platform default charset; errors are only logged.
     */
    public final void saveConfigToFile(JSONObject json) {
        if (null == json) {
            return;
        }

        final String path = FenriRaApplication.getInstance().getFilesDir().getAbsolutePath().concat(File.separator).concat(h5ConfigDir);
        final File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        final String filename = path.concat("main_new.json");
        FileOutputStream fos = null;
        try {
            File file = new File(filename);
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            fos.write(json.toJSONString().getBytes());

            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void requestH5HomepageConfig(final Context context) {
        // isWorkDone is set on this early return too, so a poller is released even when the
        // feature is off.
        boolean isSupport = isSupportUpdate();
        if (!isSupport) {
            isWorkDone = true;
            return;
        }

        // The local file is loaded into memory before the request so the opVersion sent matches
        // what is on disk; it also stays the active config if the server call fails.
        JSONObject localJson = loadLocalMainConfig();
        setConfig(localJson);

        String url = getUpdateUrl();
        HashMap<String, String> params = new HashMap<>();
        params.put("pageType", "0");
        params.put("mobile", getMobile());
        params.put("nativeVerNo", PbGlobalData.getInstance().getAppVersion());
        params.put("orgId", PbGlobalData.getInstance().getJGID());
        String opVersion = "0";
        try {
            opVersion = getConfig().getAsString("opVersion");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        params.put("opVersion", opVersion);

        PbHttpUtils.asyncHttpPost(url, params, new IOnHttpRespond() {
            @Override
            public void onMsgReceived(String ret, int reqType) {
                JSONObject jsonObject = (JSONObject) JSONValue.parse(ret);
                if (null == jsonObject) {
                    isWorkDone = true;
                    return;
                }

                // Only errorCode "0" with both body and body.data present reaches
                // applyNewerConfig, and it receives the body object, which is also what gets saved
                // to main_new.json.
                if ("0".equals(jsonObject.getAsString("errorCode"))) {
                    JSONObject body = (JSONObject) jsonObject.get("body");
                    if (null == body) {
                        isWorkDone = true;
                        return;
                    }

                    JSONObject data = (JSONObject) body.get("data");
                    if (null == data) {
                        isWorkDone = true;
                        return;
                    }

                    applyNewerConfig(getConfig(), body);
                } else {
                    PbLog.d("==>H5首页配置文件请求失败:" + ret);
                }

                // Reached after both the accepted and the rejected branch, so every parsed reply
                // ends the work.
                isWorkDone = true;
            }

            @Override
            public void onError() {
                isWorkDone = true;
                PbLog.d("==>H5首页配置文件请求响应失败");
            }
        });
    }
}
