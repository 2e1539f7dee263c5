/*
 * Parses UTF-8 ini text into nested maps once, at load time, and answers every later read from
 * those maps without touching the file again. The text comes either from assets or from a path
 * under the app's files directory. Each load first empties the maps, so a later setFilePath
 * replaces the earlier contents rather than merging with them. Reads by section and key, reads by
 * key alone across sections, and integer reads all fall back to the caller's default.
 */
package com.galrero.commutils.fileutils;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 读取资源包中的.ini/.cfg配置文件（UTF-8）：[节]下的"键=值"，以;或#开头的行为注释。
 * 文件不存在时所有读取都返回默认值。
 */
public class PbIniFile {

    /** 资源包配置文件所在目录（相对files目录） */
    private static final String CONF_DIR = "pbres/native";

    /** 节名 -> (键 -> 值)，第一个[节]之前的键放在节名""下 */
    private final Map<String, Map<String, String>> sections = new LinkedHashMap<>();

    /**
     * Starts with no sections, so every read returns its default until setFilePath or
     * setFilePathAndName loads a file.
     */
    public PbIniFile() {
    }

    /**
     * 读取随应用发布的配置文件，如"PbThirdSDKConfig.cfg"：先找assets，没有时找资源包配置目录
     */
    public PbIniFile(Context context, String fileName) {
        if (context == null || fileName == null) {
            return;
        }
        String text = PbFileService.getFromAssets(context, fileName);
        // An empty asset is treated the same as a missing one, and the fallback reads
        // "pbres/native/<fileName>" under the files directory.
        if (text == null || text.isEmpty()) {
            setFilePathAndName(context, CONF_DIR + "/" + fileName);
        } else {
            load(text);
        }
    }

    /**
     * 读取files目录下的文件，如下载的"daylight.ini"
     */
    public void setFilePath(Context context, String fileName) {
        setFilePathAndName(context, fileName);
    }

    /**
     * 读取files目录下相对路径的文件，如"pbres/native/daylight.ini"
     */
    public void setFilePathAndName(Context context, String path) {
        // Cleared before the null checks, so a failed or skipped load never leaves keys from an
        // earlier file behind.
        sections.clear();
        if (context == null || path == null) {
            return;
        }
        // A leading slash is dropped so that the path always stays relative to the files
        // directory.
        String relPath = path.startsWith("/") ? path.substring(1) : path;
        load(new PbFileService(context).readFileWithPath(relPath));
    }

    /**
     * 解析ini文本
     */
    private void load(String text) {
        sections.clear();
        if (text == null) {
            return;
        }
        // Removes a UTF-8 byte order mark; otherwise it would become part of the first section
        // name or key.
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        Map<String, String> current = new HashMap<>();
        // The unnamed section is inserted first, so ReadString(key, defValue) looks at keys above
        // the first header before any named section.
        sections.put("", current);
        for (String rawLine : text.split("\r\n|\n|\r")) {
            String line = rawLine.trim();
            if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
                continue;
            }
            // A repeated header reopens the same map, so its keys merge and a later duplicate key
            // wins; "[]" reopens the unnamed section.
            if (line.startsWith("[") && line.indexOf(']') > 0) {
                String name = line.substring(1, line.indexOf(']')).trim();
                current = sections.get(name);
                if (current == null) {
                    current = new HashMap<>();
                    sections.put(name, current);
                }
                continue;
            }
            int eq = line.indexOf('=');
            // Lines with no '=' or with an empty key are skipped. The split is at the first '='
            // only, so "a=b=c" stores key "a" with value "b=c".
            if (eq > 0) {
                current.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
    }

    public String ReadString(String section, String key, String defValue) {
        Map<String, String> keys = sections.get(section);
        String value = (keys == null || key == null) ? null : keys.get(key);
        return value == null ? defValue : value;
    }

    /**
     * 不分节读取：取第一个含有该键的节中的值
     */
    public String ReadString(String key, String defValue) {
        // Iterates in insertion order: the unnamed section first, then named sections in the order
        // they first appeared in the text.
        for (Map<String, String> keys : sections.values()) {
            String value = keys.get(key);
            if (value != null) {
                return value;
            }
        }
        return defValue;
    }

    /**
     * 读整数，没有该键或不是整数时返回默认值
     */
    public int ReadInt(String section, String key, int defValue) {
        String value = ReadString(section, key, null);
        if (value == null) {
            return defValue;
        }
        try {
            // Only whole integers are accepted, so "12.5" or an out-of-range number returns
            // defValue.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
