/*
 * Switches the app between the two address modes by copying that mode's server files over the
 * files in use. It also reads and rewrites the trade server config and the quote site lists used
 * by the address pages. The saved mode keys the selected-node preference and picks the hand-added
 * site file, so it must be set before those are read. Trade nodes move as AddressBean lists:
 * getTradeServerByLoginType builds one from the config JSON, and saveTradeServerAddress writes an
 * edited one back, renumbering the NodeIds. The animation helpers fade, shake or slide the rows of
 * those lists.
 */
package com.galrero.fenrira.settings.address;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.tradespeedunit.PbTradeSpeedService;
import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.File;
import java.util.ArrayList;

/**
 * 服务器地址工具: the address mode (production PBFILE_MODE_ZS or simulation PBFILE_MODE_FZ) and the
 * server files of the resource pack. hqserver.cfg and tradeserver.cfg are the files in use; the
 * pack holds one copy of each per mode (hqserver_ZS.cfg, hqserver_FZ.cfg, ...). Quote sites added
 * by hand are kept in PbHQSite_ZS.json / PbHQSite_FZ.json beside them. A trade node's AddressBean
 * carries its NodeId in type ("ManualAdd" for one added by hand and not saved yet).
 */
public class PbAddressUtils {

    private static final String PREF_NAME = "MySettingConfig";
    private static final String PREF_KEY_MODE = "pref_key_app_address_mode";
    private static final String MODE_ZS = "PBFILE_MODE_ZS";
    private static final String MODE_FZ = "PBFILE_MODE_FZ";
    /**
     * Base names of the per-mode files. Each has a _ZS and a _FZ copy beside the one in use.
     */
    private static final String[] SERVER_FILES = {"hqserver", "tradeserver"};

    private static final String MANUAL_ADD = "ManualAdd";

    /** 动画结束回调 */
    public interface OnAnimationEndListener {
        void onAnimationEnd(View view);
    }

    private static String currentMode() {
        // Defaults to production when no mode has been saved yet.
        return PbPreferenceEngine.getInstance().getString(PREF_NAME, PREF_KEY_MODE, MODE_ZS);
    }

    private static PbFileService fileService() {
        // A new PbFileService is built on each call; nothing is kept between calls.
        return new PbFileService(PbGlobalData.getInstance().getContext());
    }

    private static String confFile(String name) {
        return PbGlobalData.getInstance().getPbresConfPathWithFileName(name);
    }

    private static String modeSuffix(String mode) {
        // Any value other than the simulation mode, null included, maps to the production suffix.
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
            // For "hqserver" in simulation mode, this reads hqserver_FZ.cfg and writes it over
            // hqserver.cfg.
            String content = service.readFileWithPath(confFile(name + modeSuffix(mode) + ".cfg"));
            // An empty or missing copy leaves the file in use as it was, yet the mode is still
            // saved below.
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
        // An empty file in use gives nothing to compare, so the saved mode stays.
        String inUse = service.readFileWithPath(confFile("hqserver.cfg"));
        if (TextUtils.isEmpty(inUse)) {
            return;
        }
        for (String mode : new String[]{MODE_ZS, MODE_FZ}) {
            // Whole-file equality decides the mode. Production is tried first, so if both copies
            // match the file, production wins.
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
        return PbPreferenceEngine.getInstance().getString(PREF_NAME, selectNodeKey(tradeType), "");
    }

    private static String selectNodeKey(String tradeType) {
        // For example, simulation mode with type 8 gives TRADE_SELECT_NODE_FZ_8, so each mode
        // keeps its own choice.
        return "TRADE_SELECT_NODE" + modeSuffix(currentMode()) + "_" + tradeType;
    }

    /** 保存选中的交易节点; a node added by hand is saved with the list (saveTradeServerAddress). */
    public static void saveTradeSelectNode(PbAddressAdapter.AddressBean bean, String tradeType) {
        // A bean without a NodeId has nothing to store either.
        if (bean == null || TextUtils.isEmpty(bean.type) || MANUAL_ADD.equals(bean.type)) {
            return;
        }
        PbPreferenceEngine.getInstance().saveString(PREF_NAME, selectNodeKey(tradeType), bean.type);
    }

    /** 交易类型名称, by login type */
    public static String getTradeTypeName(String tradeType) {
        // A null type is mapped to "" so the switch falls to the default case instead of throwing.
        switch (tradeType == null ? "" : tradeType) {
            case "0": return "股票";
            case "5": return "融资融券";
            case "6": return "期权";
            case "7": return "黄金";
            case "8": return "期货";
            case "9": return "外盘";
            case "10": return "现货";
            default: return "";
        }
    }

    /** 隐藏IP中间段, e.g. 10.1.2.3 shows as 10.xx.xx.3 */
    public static String convertIPAddress(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return "";
        }
        // split takes a regex, so the dot is escaped.
        String[] parts = ip.split("\\.");
        StringBuilder sb = new StringBuilder();
        // Only the first and last parts are kept. A string without dots comes out as its first
        // part followed by a dot, so "localhost" gives "localhost.".
        for (int i = 0; i < parts.length; i++) {
            if (i == 0) {
                sb.append(parts[i]).append(".");
            } else if (i != parts.length - 1) {
                sb.append("xx.");
            } else {
                sb.append(parts[i]);
            }
        }
        return sb.toString();
    }

    /** The trade server file in use (tradeserver.cfg) as the trade-speed module reads it; null without it. */
    public static JSONObject readTradeServer(PbTradeSpeedService service) {
        if (service == null) {
            return null;
        }
        byte[] buffer = new byte[1024];
        // The first call probes with a 1024-byte buffer. A positive result is taken as the length,
        // and the file is read again into a buffer one byte longer.
        int len = service.TSP_GetServerFromFile(buffer.length, buffer);
        if (len > 0) {
            buffer = new byte[len + 1];
            service.TSP_GetServerFromFile(buffer.length, buffer);
        }
        int end = buffer.length;
        // Trailing zero bytes are cut off before the text is parsed.
        while (end > 0 && buffer[end - 1] == 0) {
            end--;
        }
        Object json = JSONValue.parse(new String(buffer, 0, end));
        // Text that does not parse to a JSON object, such as an array, yields null.
        return json instanceof JSONObject ? (JSONObject) json : null;
    }

    private static JSONObject loginTypeConfig(JSONObject config, String tradeType) {
        // Login types are keyed as LoginType_<type>, for example LoginType_8.
        Object obj = config == null ? null : config.get("LoginType_" + tradeType);
        return obj instanceof JSONObject ? (JSONObject) obj : null;
    }

    public static String getNode1Name(JSONObject config, String tradeType) {
        JSONObject typeConfig = loginTypeConfig(config, tradeType);
        Object node = typeConfig == null ? null : typeConfig.get("Node1");
        // Null when the type or its Node1 entry is absent or is not an object.
        return node instanceof JSONObject ? ((JSONObject) node).getAsString("NodeName") : null;
    }

    /**
     * The nodes of a login type as a list (first address of each) and the index of the node
     * selectNodeId names (0 when none): {ArrayList<AddressBean>, Integer}; null without the type.
     */
    public static Object[] getTradeServerByLoginType(JSONObject config, String tradeType, String selectNodeId) {
        JSONObject typeConfig = loginTypeConfig(config, tradeType);
        if (typeConfig == null) {
            return null;
        }
        ArrayList<PbAddressAdapter.AddressBean> list = new ArrayList<>();
        int selected = 0;
        // NodeCount bounds the loop. Node entries above it are ignored, and missing or non-object
        // ones below it are skipped.
        int count = PbSTD.StringToInt(typeConfig.getAsString("NodeCount"));
        for (int i = 1; i <= count; i++) {
            Object obj = typeConfig.get("Node" + i);
            if (!(obj instanceof JSONObject)) {
                continue;
            }
            JSONObject node = (JSONObject) obj;
            PbAddressAdapter.AddressBean bean = new PbAddressAdapter.AddressBean();
            bean.ip = node.getAsString("Address1");
            // Port1 is used when present; otherwise DefaultPort.
            bean.port1 = node.containsKey("Port1") ? node.getAsString("Port1") : node.getAsString("DefaultPort");
            bean.remark = node.getAsString("NodeName");
            bean.type = node.getAsString("NodeId");
            // The index is into the list being built, so skipped nodes do not shift it. With no
            // match it stays 0, the first node; with duplicate ids the last match wins.
            if (TextUtils.equals(bean.type, selectNodeId)) {
                selected = list.size();
            }
            list.add(bean);
        }
        return new Object[]{list, selected};
    }

    /**
     * Writes the login type's nodes as the list gives them (a node keeps its other settings; one
     * added by hand takes them from the first node), saves the selected one, and writes the file
     * in use and the mode's copy. Returns 1 when saved, negative when not.
     */
    public static int saveTradeServerAddress(ArrayList<PbAddressAdapter.AddressBean> list, int selection,
                                             JSONObject config, String tradeType, String addressMode) {
        JSONObject typeConfig = loginTypeConfig(config, tradeType);
        // Returns -1 for a missing type or an empty list, and no file is written.
        if (typeConfig == null || list == null || list.isEmpty()) {
            return -1;
        }
        // Node1 is the template for beans with no matching old node, such as ManualAdd ones.
        JSONObject first = (JSONObject) typeConfig.get("Node1");
        ArrayList<JSONObject> nodes = new ArrayList<>();
        for (PbAddressAdapter.AddressBean bean : list) {
            JSONObject old = null;
            // The old node is looked up by the bean's NodeId before any entries are removed below.
            for (int i = 1; old == null && i <= PbSTD.StringToInt(typeConfig.getAsString("NodeCount")); i++) {
                Object obj = typeConfig.get("Node" + i);
                if (obj instanceof JSONObject && TextUtils.equals(((JSONObject) obj).getAsString("NodeId"), bean.type)) {
                    old = (JSONObject) obj;
                }
            }
            JSONObject node = new JSONObject();
            if (old != null) {
                node.putAll(old);
            } else if (first != null) {
                node.putAll(first);
            }
            // An empty remark names the node after its IP.
            node.put("NodeName", TextUtils.isEmpty(bean.remark) ? bean.ip : bean.remark);
            node.put("Address1", bean.ip);
            node.put("Port1", bean.port1);
            // Each written node keeps a single address, whatever AddressCount its copy had.
            node.put("AddressCount", "1");
            nodes.add(node);
        }
        // Old Node entries are removed by counting up until the first gap, so a shorter new list
        // leaves no extra old nodes behind.
        for (int i = 1; typeConfig.containsKey("Node" + i); i++) {
            typeConfig.remove("Node" + i);
        }
        for (int i = 0; i < nodes.size(); i++) {
            // NodeIds are renumbered in list order: a list of three gets 1, 2 and 3, whatever ids
            // they had before.
            nodes.get(i).put("NodeId", String.valueOf(i + 1));
            typeConfig.put("Node" + (i + 1), nodes.get(i));
        }
        // NodeCount is stored as a number here, while readers fetch it with getAsString and
        // StringToInt.
        typeConfig.put("NodeCount", nodes.size());
        String content = config.toJSONString();
        PbFileService service = fileService();
        service.saveFileWithPath(confFile("tradeserver.cfg"), content);
        // The same content goes to the file in use and to the copy for addressMode, so switching
        // back to that mode restores the edit.
        service.saveFileWithPath(confFile("tradeserver" + modeSuffix(addressMode) + ".cfg"), content);
        // A selection outside the list picks the first node. The stored id is the index plus one,
        // matching the renumbering above.
        int index = selection >= 0 && selection < nodes.size() ? selection : 0;
        PbPreferenceEngine.getInstance().saveString(PREF_NAME, selectNodeKey(tradeType), String.valueOf(index + 1));
        return 1;
    }

    /** 行情站点: the sites of hqserver.cfg, then those added by hand. */
    public static ArrayList<PbAddressAdapter.AddressBean> getHqServerSite() {
        // The result lists sites from the file in use first, then the hand-added sites of the
        // current mode.
        ArrayList<PbAddressAdapter.AddressBean> sites = new ArrayList<>();
        PbFileService service = fileService();
        Object cfg = JSONValue.parse(service.readFileWithPath(confFile("hqserver.cfg")));
        // Sites are nested under List, and each entry holds a Servers array. Entries without
        // Servers are skipped.
        JSONArray nodes = cfg instanceof JSONObject ? (JSONArray) ((JSONObject) cfg).get("List") : null;
        if (nodes != null) {
            for (Object node : nodes) {
                JSONArray servers = node instanceof JSONObject ? (JSONArray) ((JSONObject) node).get("Servers") : null;
                if (servers == null) {
                    continue;
                }
                for (Object server : servers) {
                    if (server instanceof JSONObject) {
                        JSONObject json = (JSONObject) server;
                        PbAddressAdapter.AddressBean bean = new PbAddressAdapter.AddressBean();
                        bean.ip = json.getAsString("IP");
                        bean.port1 = json.getAsString("Port1");
                        bean.port2 = json.getAsString("Port2");
                        // Sites from the config get no type; only hand-added sites carry one.
                        bean.remark = json.getAsString("NodeName");
                        sites.add(bean);
                    }
                }
            }
        }
        // Hand-added sites use the lowercase keys that getJsonObject writes.
        Object manual = JSONValue.parse(service.readFileWithPath(confFile(hqSiteFile())));
        if (manual instanceof JSONArray) {
            for (Object obj : (JSONArray) manual) {
                if (obj instanceof JSONObject) {
                    JSONObject json = (JSONObject) obj;
                    PbAddressAdapter.AddressBean bean = new PbAddressAdapter.AddressBean();
                    bean.ip = json.getAsString("ip");
                    bean.port1 = json.getAsString("port1");
                    bean.port2 = json.getAsString("port2");
                    bean.remark = json.getAsString("remark");
                    bean.type = json.getAsString("type");
                    sites.add(bean);
                }
            }
        }
        return sites;
    }

    private static String hqSiteFile() {
        // For example, PbHQSite_ZS.json in production mode.
        return "PbHQSite" + modeSuffix(currentMode()) + ".json";
    }

    /**
     * These key names must match the ones getHqServerSite reads for hand-added sites.
     */
    public static JSONObject getJsonObject(PbAddressAdapter.AddressBean bean) {
        JSONObject json = new JSONObject();
        json.put("ip", bean.ip);
        json.put("port1", bean.port1);
        json.put("port2", bean.port2);
        json.put("remark", bean.remark);
        json.put("type", bean.type);
        return json;
    }

    /** 保存手动添加的行情站点 (all of them: the list replaces the file) */
    public static void saveHqSiteFile(ArrayList<JSONObject> sites) {
        JSONArray array = new JSONArray();
        array.addAll(sites);
        PbFileService service = fileService();
        // An empty list removes the file instead of writing an empty array.
        if (array.isEmpty()) {
            new File(PbGlobalData.getInstance().getContext().getFilesDir(), confFile(hqSiteFile())).delete();
        } else {
            service.saveFileWithPath(confFile(hqSiteFile()), array.toJSONString());
        }
    }

    /** 新条目出现: fades the row in. */
    public static void showAnimation(View view) {
        if (view == null) {
            return;
        }
        // The fade starts from 20% opacity rather than from nothing.
        AlphaAnimation animation = new AlphaAnimation(0.2f, 1f);
        animation.setDuration(500);
        view.startAnimation(animation);
    }

    /** 抖动提示: shakes the view sideways. */
    public static void showVibrateAnimation(View view) {
        if (view == null) {
            return;
        }
        // The shift goes up to 10 px to the right. The cycle interpolator swings it back and forth
        // three times within 400 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 10, 0, 0);
        animation.setInterpolator(new CycleInterpolator(3));
        animation.setDuration(400);
        view.startAnimation(animation);
    }

    /** 删除动画: slides the row out, then calls the listener (at once when there is no row). */
    public static void showDeleteAnimation(final View view, final OnAnimationEndListener listener) {
        if (view == null) {
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
            return;
        }
        // Slides left by the row's own width, from 0 to -1 times itself.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener gets the row only after the slide has finished.
                if (listener != null) {
                    listener.onAnimationEnd(view);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }
}
