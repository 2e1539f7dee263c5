/*
 * Singleton reader for PbCommConfig.json that turns top-level keys, and keys inside the
 * "pbwebview", "visitor" and "file" sections, into typed settings. Each setting has a default that
 * is used when its key or the file is absent. Most getters read the parsed JSON on every call, so
 * reloadConfig affects them at once. The webview flags, the registration load type and the visitor
 * blacklist are cached in fields after first use and keep their values across reloadConfig.
 */
package com.galrero.pbkit.config.system;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;

public class PbCommonConfigJson extends PbConfigBaseJson {

    private static PbCommonConfigJson instance;
    /**
     * -1 means not read yet; each of the three int caches holds the raw config value once it has
     * been read.
     */
    private int poboWebviewDebug = -1;
    private int poboWebviewCleanCache = -1;
    private int regLoadType = -1;
    private ArrayList<String> blackList = null;

    private PbCommonConfigJson(Context context, String fileName) {
        super(context, fileName);
    }

    public static PbCommonConfigJson getInstance() {
        if (instance == null) {
            instance = new PbCommonConfigJson(PbGlobalData.getInstance().getContext(), "PbCommConfig.json");

        }
        return instance;
    }

    public void reloadConfig() {
        super.reloadConfig("PbCommConfig.json");
    }

    /**
     * True only when testDoorSupport is exactly 1; an absent key reads as 0.
     */
    public boolean isSupportTestDoor() {
        int testDoorSupport = instance.readSectionInt("testDoorSupport", 0);
        if (testDoorSupport == 1) {
            return true;
        }
        return false;
    }

    /**
     * True when noSupportCrashProtect is absent or 0; any other value turns protection off.
     */
    public boolean isSupportCrashProtect() {
        int testDoorSupport = instance.readSectionInt("noSupportCrashProtect", 0);
        if (testDoorSupport == 0) {
            return true;
        }
        return false;
    }

    public boolean getPoboWebviewDebugEnable() {
        // A negative config value never counts as read, so it is fetched again on each call and
        // reported as false.
        if (poboWebviewDebug >= 0) {
            return poboWebviewDebug > 0;
        }
        // An absent key defaults to 1, so webview debugging is on unless the config sets it to 0
        // or below.
        poboWebviewDebug = instance.readFieldInt("pbwebview", "debug", 1);
        return poboWebviewDebug > 0;
    }

    public boolean getPoboWebviewCleanCache() {
        if (poboWebviewCleanCache >= 0) {
            return poboWebviewCleanCache > 0;
        }
        poboWebviewCleanCache = instance.readFieldInt("pbwebview", "clearCache", 1);
        return poboWebviewCleanCache > 0;
    }

    public int getRegLoadType() {
        // Defaults to 1 when the key is absent; a negative stored value is read again on each
        // call.
        if (regLoadType < 0) {
            regLoadType = instance.readFieldInt("visitor", "loadType", 1);
        }
        return regLoadType;
    }


    public boolean isNeedCheckRegLogin(String pageId, boolean isH5) {
        // Pages 900000 and 900001 never need the check, and they return before the blacklist is
        // even loaded.
        if ("900000".equalsIgnoreCase(pageId) || "900001".equalsIgnoreCase(pageId)) {
            return false;
        }
        // Built once from visitor.blackList, skipping empty entries. A missing section gives an
        // empty list, which stays cached, so every other page then returns false.
        if (blackList == null) {
            blackList = new ArrayList<>();
            ArrayList blackJsonList = instance.readFieldJSONArray("visitor", "blackList");
            if (blackJsonList != null && !blackJsonList.isEmpty()) {
                for (int i = 0; i < blackJsonList.size(); i++) {
                    String black = (String) blackJsonList.get(i);
                    if (!TextUtils.isEmpty(black)) {
                        blackList.add(black);
                    }
                }
            }
        }
        if (pageId != null && !pageId.isEmpty() && blackList != null) {
            int length = blackList.size();
            for (int j = 0; j < length; j++) {
                // Matching ignores case, so "ab12" in the list matches page "AB12".
                if (pageId.equalsIgnoreCase(blackList.get(j))) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getAppStyle() {
        return instance.readSectionInt("appStyle", 0);
    }

    public int getStartUpTimeoutSeconds() {
        // Defaults to 40 seconds when hqLoadTime is absent.
        return instance.readSectionInt("hqLoadTime", 40);
    }

    public String gethqWaiPanSupport() {
        return instance.readSectionString("hqWaiPanSupport", "1");
    }

    public String gethqSupport() {
        return instance.readSectionString("hqSupport", "");
    }

    public String gettradeSupport() {
        return instance.readSectionString("tradeSupport", "");
    }

    public int getholdEndExpireDate() {
        return instance.readSectionInt("holdEndExpireDate", 15);
    }

    public int getYuntzMessageExpireDate() {
        return instance.readSectionInt("yuntzMessageExpireDate", 15);
    }

    public String getKingstarZTServiceUrl() {
        return instance.readSectionString("JSDZhangTingServiceUrl", "");
    }

    public String getHengShengZhangTingUrl() {
        return instance.readSectionString("HengShengZhangTingUrl", "");
    }

    public String getKingstarZTDoubleVideoUrl() {
        return instance.readSectionString("JSDZhangTingQueueServerUrl", "");
    }

    public String getKingstarZTWebUrl() {
        return instance.readSectionString("JSDZhangTingWebViewUrl", "");
    }

    public boolean showAddressSwitchBtn() {
        // Only the text "1" enables the button; a JSON number 1 also qualifies, because
        // getAsString turns it into "1".
        String swiStr = instance.readFieldString("file", "fileSwitch", "");
        return "1".equals(swiStr);
    }

    public int getAddressFileMode() {
        // Returns -1 when file.defaultFileMode is absent.
        return instance.readFieldInt("file", "defaultFileMode", -1);
    }
}
