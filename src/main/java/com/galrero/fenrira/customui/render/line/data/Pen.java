/*
 * Holds how a line is stroked: style, pixel width with its width key, theme color id, and dash
 * intervals with their interval key. Pen(int shape) first applies defaults through
 * PbLineConstants.setInitPen, then overlays any values saved for that shape; savePenToSharePre
 * writes the same three keys back. getPenAttrJson and parsePenAttrJson carry a pen through a JSON
 * attribute array. On load, both from preferences and from JSON, the pixel width and intervals are
 * re-derived from their keys. Width must come first, because the intervals are scaled by it.
 */
package com.galrero.fenrira.customui.render.line.data;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.customui.render.line.PbLineConstants;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.Iterator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class Pen implements Cloneable {
    private static final String logTag = "Pen";
    //Line Style
    public int LineStyle;
    /**
     * Pixel width, derived from lineWidthKey through PbLineConstants.lineWidthPxArray whenever a
     * key is loaded.
     */
    public double LineWidth;

    /**
     * Index into PbLineConstants.lineWidthPxArray; this key, not the pixel width, is what is
     * saved.
     */
    public int lineWidthKey;
    public String themeColor;

    public float[] intervals;
    /**
     * Key passed with LineWidth to PbLineConstants.getEnlargeIntervals to produce intervals.
     */
    public int intervalsKey;
    public long color;

    public Pen() {
    }

    /**
     * Builds a one-element array holding a "Line" attribute. Color is resolved from themeColor
     * through the theme manager at call time, while themeColor itself is also stored so the pen
     * can be rebuilt.
     */
    public JSONArray getPenAttrJson() {
        JSONArray attrs = new JSONArray();
        JSONObject attr = new JSONObject();
        attr.put("Caption", "line");
        attr.put("Id", "Line");
        attr.put("Option", 1);
        JSONObject pen = new JSONObject();
        pen.put("Color", PbThemeManager.getInstance().getColorById(themeColor));
        pen.put("LineStyle", LineStyle);
        pen.put("LineWidth", LineWidth);
        pen.put("themeColor", themeColor);
        pen.put("lineWidthKey", lineWidthKey);
        pen.put("intervalsKey", intervalsKey);
        attr.put("Pen", pen);
        attrs.add(attr);
        return attrs;
    }

    /**
     * A missing or non-numeric saved value leaves the current field untouched, so defaults from
     * setInitPen survive. Intervals are recomputed with whatever LineWidth holds at that point,
     * loaded or default.
     */
    public void initPenFromSharePre(int shape) {
        String colString = PbPreferenceEngine.getInstance().getString("pref_name_hq_detail_draw_line_default", "def_pen_theme_color" + shape, "");
        String widthString = PbPreferenceEngine.getInstance().getString("pref_name_hq_detail_draw_line_default", "def_pen_width" + shape, "");
        String intervalString = PbPreferenceEngine.getInstance().getString("pref_name_hq_detail_draw_line_default", "def_pen_intervals_key" + shape, "");
        if (!TextUtils.isEmpty(colString)) {
            this.themeColor = colString;
        }
        if (!TextUtils.isEmpty(widthString)) {
            // isDigitsOnly rejects values such as "-1" or "2.5", which keep the defaults; parseInt
            // can still overflow on a long digit string, which falls back to key 2.
            if (TextUtils.isDigitsOnly(widthString)) {
                try {
                    lineWidthKey = Integer.parseInt(widthString);
                } catch (Exception e) {
                    lineWidthKey = 2;
                }
                LineWidth = PbLineConstants.lineWidthPxArray.get(lineWidthKey).floatValue();
            }
        }
        if (!TextUtils.isEmpty(intervalString)) {
            if (TextUtils.isDigitsOnly(intervalString)) {
                try {
                    intervalsKey = Integer.parseInt(intervalString);
                } catch (Exception e) {
                    // Overflowing digit strings fall back to interval key 1.
                    intervalsKey = 1;
                }
                intervals = PbLineConstants.getEnlargeIntervals(intervalsKey, LineWidth);
            }

        }
    }

    /**
     * Each non-null attribute overwrites the same fields, so with several attributes the last one
     * wins. The "Color" and "LineWidth" entries are not read; style and keys must be Integer
     * values in the parsed object.
     */
    public void parsePenAttrJson(JSONArray paramsJson) {
        if (paramsJson == null || paramsJson.isEmpty()) {
            return;
        }
        Iterator itr = paramsJson.iterator();
        while (itr.hasNext()) {
            JSONObject attrJson = (JSONObject) itr.next();
            if (attrJson == null) {
                continue;
            }
            JSONObject penJson = (JSONObject) attrJson.get("Pen");
            LineStyle = (Integer) penJson.get("LineStyle");
            themeColor = penJson.getAsString("themeColor");
            lineWidthKey = (Integer) penJson.get("lineWidthKey");
            // Set before the intervals below, which are scaled by this width.
            LineWidth = PbLineConstants.lineWidthPxArray.get(lineWidthKey).floatValue();

            intervalsKey = (Integer) penJson.get("intervalsKey");
            intervals = PbLineConstants.getEnlargeIntervals(intervalsKey, LineWidth);
        }
    }

    /**
     * Saves the width and interval keys as strings, matching the isDigitsOnly check in
     * initPenFromSharePre; LineStyle and color are not saved.
     */
    public void savePenToSharePre(int shape) {
        PbPreferenceEngine.getInstance().saveString("pref_name_hq_detail_draw_line_default", "def_pen_theme_color" + shape, themeColor);
        PbPreferenceEngine.getInstance().saveString("pref_name_hq_detail_draw_line_default", "def_pen_width" + shape, String.valueOf(lineWidthKey));
        PbPreferenceEngine.getInstance().saveString("pref_name_hq_detail_draw_line_default", "def_pen_intervals_key" + shape, String.valueOf(intervalsKey));
        PbLog.d(logTag, "savePenToSharePre: ");
    }

    /**
     * Copies every field except color; the intervals array is shared with the source pen, not
     * copied.
     */
    public void setAttr(Pen pen) {
        LineStyle = pen.LineStyle;
        LineWidth = pen.LineWidth;
        lineWidthKey = pen.lineWidthKey;
        themeColor = pen.themeColor;
        intervals = pen.intervals;
        intervalsKey = pen.intervalsKey;
    }

    /**
     * A JSON string for logging, with most numbers written as strings; it is not the format
     * parsePenAttrJson reads.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("LineStyle", String.valueOf(LineStyle));
        jsonObject.put("LineWidth", String.valueOf(LineWidth));
        jsonObject.put("Color", color);
        jsonObject.put("themeColor", themeColor);
        jsonObject.put("lineWidthKey", String.valueOf(lineWidthKey));
        jsonObject.put("intervalsKey", String.valueOf(intervalsKey));
        if (intervals != null) {
            JSONArray jsonArray = new JSONArray();
            for (float item : intervals) {
                jsonArray.add(item);
            }
            jsonObject.put("intervals", jsonArray);
        }

        return jsonObject.toJSONString();
    }

    /**
     * Defaults first, then saved per-shape values on top, so any saved value overrides a default.
     */
    public Pen(int shape) {
        PbLineConstants.setInitPen(this);
        // 加载缓存的 画线信息
        this.initPenFromSharePre(shape);
    }

    /**
     * The copy shares the intervals array, does not carry color, and narrows LineWidth to float.
     */
    @Override
    public Pen clone() {
        return new Pen(LineStyle, lineWidthKey, (float) LineWidth, themeColor, intervalsKey, intervals);
    }

    public Pen(int sty, int widthKey, float width, String col, int intervalsKey, float[] intervals) {
        setAttr(sty, widthKey, width, col, intervalsKey, intervals);
    }

    public void setAttr(int sty, int widthKey, float width, String col, int intervalsKey, float[] intervals) {
        LineStyle = sty;
        LineWidth = width;
        lineWidthKey = widthKey;
        themeColor = col;
        this.intervals = intervals;
        this.intervalsKey = intervalsKey;
    }
}
