package com.galrero.fenrira.settings.address;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.uimanager.data.PbGlobalData;

/**
 * 服务器地址工具: the address mode (production PBFILE_MODE_ZS or simulation PBFILE_MODE_FZ) and the
 * server files of the resource pack. hqserver.cfg and tradeserver.cfg are the files in use; the
 * pack holds one copy of each per mode (hqserver_ZS.cfg, hqserver_FZ.cfg, ...).
 */
public class PbAddressUtils {

    private static final String PREF_NAME = "MySettingConfig";
    private static final String PREF_KEY_MODE = "pref_key_app_address_mode";
    private static final String MODE_ZS = "PBFILE_MODE_ZS";
    private static final String MODE_FZ = "PBFILE_MODE_FZ";
    private static final String[] SERVER_FILES = {"hqserver", "tradeserver"};

    private static PbFileService fileService() {
        return new PbFileService(PbGlobalData.getInstance().getContext());
    }

    private static String confFile(String name) {
        return PbGlobalData.getInstance().getPbresConfPathWithFileName(name);
    }

    private static String modeSuffix(String mode) {
        return MODE_FZ.equals(mode) ? "_FZ" : "_ZS";
    }

    /**
     * 切换内外网模式: puts the mode's server files in use and saves the mode. Any other value
     * is ignored.
     */
    public static void switchAddressMode(String mode) {
        if (!MODE_ZS.equals(mode) && !MODE_FZ.equals(mode)) {
            return;
        }
        PbFileService service = fileService();
        for (String name : SERVER_FILES) {
            String content = service.readFileWithPath(confFile(name + modeSuffix(mode) + ".cfg"));
            if (!TextUtils.isEmpty(content)) {
                service.saveFileWithPath(confFile(name + ".cfg"), content);
            }
        }
        PbPreferenceEngine.getInstance().saveString(PREF_NAME, PREF_KEY_MODE, mode);
    }

    /**
     * 根据资源包的类型修正内外网模式: after a resource pack is unzipped, its hqserver.cfg tells
     * which mode it is for; the saved mode follows it. A pack whose file matches neither copy
     * leaves the mode as it was.
     */
    public static void correctConfigMode() {
        PbFileService service = fileService();
        String inUse = service.readFileWithPath(confFile("hqserver.cfg"));
        if (TextUtils.isEmpty(inUse)) {
            return;
        }
        for (String mode : new String[]{MODE_ZS, MODE_FZ}) {
            if (inUse.equals(service.readFileWithPath(confFile("hqserver" + modeSuffix(mode) + ".cfg")))) {
                PbPreferenceEngine.getInstance().saveString(PREF_NAME, PREF_KEY_MODE, mode);
                return;
            }
        }
    }

    /**
     * 交易服务器选中的节点号(从1起), saved per address mode and login type; "" when none is saved.
     */
    public static String getTradeSelectNodeId(String tradeType) {
        String mode = PbPreferenceEngine.getInstance().getString(PREF_NAME, PREF_KEY_MODE, MODE_ZS);
        return PbPreferenceEngine.getInstance().getString(PREF_NAME, "TRADE_SELECT_NODE" + modeSuffix(mode) + "_" + tradeType, "");
    }
}
