package com.galrero.updatemodule;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the native update service (NativePbUpdateService) and the update server it asks, a
 * Robolectric shadow. The installed versions are those of VersionConfig.cfg in the module's data
 * path (AppVersion, ResVersion, VersionDate, ResOwner, PriCompanyID); the server publishes no newer
 * version, so the version check answers "no update available", until publish() puts a newer
 * client or resource version on it. An update session keeps its step (PbUpdateDef.UPD_STEP_*):
 * version check (function 1) lists what is newer, download (2) fetches the resource of the given
 * type, update (3) installs it (the local resource version becomes the published one) and
 * feedback (4) reports the local version. Answers come back on the module's thread.
 */
@Implements(className = "com.galrero.updatemodule.NativePbUpdateService", isInAndroidSdk = false)
public class ShadowNativePbUpdateService {

    /** A version the update server publishes: its method (0 ask, 1 forced, 2 silent), note and link. */
    static final class Published {
        final String version, method, note, info;

        Published(String version, String method, String note, String info) {
            this.version = version;
            this.method = method;
            this.note = note;
            this.info = info;
        }
    }

    /** What the server publishes, by type (PbUpdateDef.UPD_TYPE_*). */
    static final Map<Integer, Published> published = new TreeMap<>();
    static final AtomicInteger requestNo = new AtomicInteger(10);
    static int status = PbUpdateDef.UPDATE_MODUL_UNINIT;
    static int step = PbUpdateDef.UPD_STEP_NONE;
    static String appVersion;
    static String localResVer;
    static String resType = "";
    static String downloaded;

    /** Puts a newer version of type (0 client, 1..3 resources) on the update server. */
    public static void publish(int type, String version, String method, String note, String info) {
        synchronized (published) {
            published.put(type, new Published(version, method, note, info));
        }
    }

    /** Back to the installed versions with nothing newer published (the module keeps running). */
    public static void reset() {
        synchronized (published) {
            published.clear();
        }
        step = PbUpdateDef.UPD_STEP_NONE;
        appVersion = null;
        localResVer = null;
        resType = "";
        downloaded = null;
    }

    /** VersionConfig.cfg of the module's data path (empty when there is none). */
    static JSONObject installed() {
        File f = new File(ShadowNativePbUpdateModule.dataPath, "VersionConfig.cfg");
        try {
            Object o = f.isFile() ? JSONValue.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : null;
            return o instanceof JSONObject ? (JSONObject) o : new JSONObject();
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    static String text(JSONObject o, String key) {
        String s = o.getAsString(key);
        return s == null ? "" : s;
    }

    static String localResVer() {
        if (localResVer == null) {
            localResVer = text(installed(), "ResVersion");
        }
        return localResVer;
    }

    /** Compares dotted versions number by number. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The published versions newer than the installed ones, as the version check lists them. */
    static JSONArray newer() {
        JSONArray list = new JSONArray();
        String app = appVersion != null ? appVersion : text(installed(), "AppVersion");
        synchronized (published) {
            for (Map.Entry<Integer, Published> e : published.entrySet()) {
                Published p = e.getValue();
                if (compare(p.version, e.getKey() == PbUpdateDef.UPD_TYPE_APP ? app : localResVer()) <= 0) {
                    continue;
                }
                JSONObject v = new JSONObject();
                v.put("Type", String.valueOf(e.getKey()));
                v.put("Method", p.method);
                v.put("RemoteVer", p.version);
                v.put("VersionNote", p.note);
                v.put("Info", p.info);
                v.put("OldVer", e.getKey() == PbUpdateDef.UPD_TYPE_APP ? app : localResVer());
                v.put("NewVer", p.version);
                list.add(v);
            }
        }
        return list;
    }

    static JSONObject owner() {
        JSONObject o = new JSONObject();
        JSONObject cfg = installed();
        o.put("ResOwner", text(cfg, "ResOwner"));
        o.put("PriCompanyID", text(cfg, "PriCompanyID"));
        return o;
    }

    static JSONObject localVer() {
        JSONObject o = new JSONObject();
        o.put("LocalVer", localResVer());
        return o;
    }

    static int request(int funcNo, JSONObject answer) {
        if (status != PbUpdateDef.UPDATE_MODUL_INIT && status != PbUpdateDef.UPDATE_MODUL_RUN) {
            return -1;
        }
        int no = requestNo.incrementAndGet();
        ShadowNativePbUpdateModule.answer(no, funcNo, answer);
        return no;
    }

    @Implementation
    protected int Init() {
        status = PbUpdateDef.UPDATE_MODUL_RUN;
        return 0;
    }

    @Implementation
    protected String GetModulName() {
        return "PbModuleUpgrade";
    }

    @Implementation
    protected int GetVersion() {
        return PbUpdateDef.UPDATE_VERSION;
    }

    @Implementation
    protected int GetRunStatus() {
        return status;
    }

    /** Type 0 opens a new session (step none) with the client's version; type 1 resumes and returns the saved step. */
    @Implementation
    protected int BeginUpdate(int nType, String configPath) {
        Object o = configPath == null || configPath.isEmpty() ? null : JSONValue.parse(configPath);
        if (o instanceof JSONObject && ((JSONObject) o).getAsString("AppVersion") != null) {
            appVersion = ((JSONObject) o).getAsString("AppVersion");
        }
        if (nType == 0) {
            step = PbUpdateDef.UPD_STEP_NONE;
            return 0;
        }
        return step;
    }

    @Implementation
    protected int RequestVersionCheck(int nType, int differId, String configPath) {
        step = PbUpdateDef.UPD_STEP_VERSIONCHECK;
        JSONObject answer = owner();
        answer.put("LocalVer", localResVer());
        answer.put("VerList", newer());
        return request(PbUpdateDef.UPD_FUNC_VERSIONCHECK, answer);
    }

    /** Downloads the published resource of the type named by ResType. */
    @Implementation
    protected int RequestDownloadResource(int nType, int differId, String configPath) {
        Object o = configPath == null || configPath.isEmpty() ? null : JSONValue.parse(configPath);
        resType = o instanceof JSONObject ? text((JSONObject) o, "ResType") : "";
        Published p;
        synchronized (published) {
            p = published.get((int) number(resType));
        }
        if (p == null) {
            return -1;
        }
        downloaded = p.version;
        step = PbUpdateDef.UPD_STEP_DOWNLOADED;
        return request(PbUpdateDef.UPD_FUNC_DOWNLOADRES, new JSONObject());
    }

    /** Installs the downloaded resource: the local resource version becomes the downloaded one. */
    @Implementation
    protected int RequestUpdateResource(int nType, int differId, String configPath) {
        if (downloaded == null) {
            return -1;
        }
        localResVer = downloaded;
        downloaded = null;
        step = PbUpdateDef.UPD_STEP_LOCALUPDATED;
        return request(PbUpdateDef.UPD_FUNC_UPDATERES, new JSONObject());
    }

    @Implementation
    protected int RequestUpdateFeedback(int nType, int differId, String configPath) {
        step = PbUpdateDef.UPD_STEP_COMPLETE;
        return request(PbUpdateDef.UPD_FUNC_FEEDBACK, localVer());
    }

    @Implementation
    protected int ResetUpdateStep(String configPath) {
        step = PbUpdateDef.UPD_STEP_NONE;
        downloaded = null;
        return 0;
    }

    @Implementation
    protected int EndUpdate(String configPath) {
        step = PbUpdateDef.UPD_STEP_NONE;
        return 0;
    }

    /** The saved state of the last session (what the installed versions and its step are); nType is the buffer's size. */
    @Implementation
    protected int GetUpdateAppInfo(byte[] sResult, int nType, String configPath) {
        JSONObject cfg = installed();
        JSONObject info = owner();
        info.put("AppVersion", appVersion != null ? appVersion : text(cfg, "AppVersion"));
        info.put("ResVersion", localResVer());
        info.put("VersionDate", text(cfg, "VersionDate"));
        info.put("UpdateStep", String.valueOf(step));
        info.put("ResType", resType);
        info.put("VerList", newer());
        byte[] b = info.toJSONString().getBytes(StandardCharsets.UTF_8);
        if (b.length >= Math.min(nType, sResult.length)) {
            return -1;
        }
        System.arraycopy(b, 0, sResult, 0, b.length);
        sResult[b.length] = 0;
        return 0;
    }
}
