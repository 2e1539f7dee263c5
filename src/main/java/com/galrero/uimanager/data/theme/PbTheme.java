/*
 * Holds one theme's id, name and JSON color table, and turns a color ID into a string or an
 * Android color int. It falls back to black whenever the ID is missing, the value is empty, or the
 * value cannot be parsed.
 */
package com.galrero.uimanager.data.theme;

import android.graphics.Color;
import android.text.TextUtils;

import net.minidev.json.JSONObject;

/**
 * 一套皮肤：PbThemeConfig.json中的一项，colors为色表（颜色ID到"#RRGGBB"或"#AARRGGBB"）。
 */
public class PbTheme {

    public String themeId = "";
    public String themeName = "";
    /** k线是否镂空（配置项klineHollow为"1"） */
    public boolean isDefaultTheme = false;
    public JSONObject colors = new JSONObject();

    public boolean containColor(String id) {
        // A null color table or a null id counts as not contained.
        return colors != null && id != null && colors.containsKey(id);
    }

    /**
     * 色表中的颜色字符串，没有时为"#000000"
     */
    public String getColorStringById(String id) {
        String value = containColor(id) ? colors.getAsString(id) : null;
        // Empty values fall back to black. Other values are trimmed, so " #FF0000 " still parses.
        return TextUtils.isEmpty(value) ? "#000000" : value.trim();
    }

    /**
     * 色表中的颜色值，没有或格式不对时为不透明黑色
     */
    public int getColorById(String id) {
        try {
            return Color.parseColor(getColorStringById(id));
        } catch (IllegalArgumentException e) {
            // 0xff000000 is opaque black, the same color the "#000000" fallback parses to.
            return 0xff000000;
        }
    }
}
