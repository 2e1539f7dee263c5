/*
 * Holds a line tool's label and ratio settings: label title, how labels are shown, label
 * locations, and a list of ratio values, each with a show flag. Setting(int shape) applies
 * defaults through PbLineConstants.initSetting, then overlays what saveSettingToSharePre stored
 * for that shape. Ratios are stored as Arrays.toString output, e.g. "[0.382, 0.618]" and "[true,
 * false]", and getSettingFromSharePre strips the brackets and splits on commas to read them back.
 * The JSON helpers carry ratios as an array of Value/Option objects and the label mode as a single
 * Option.
 */
package com.galrero.fenrira.customui.render.line.data;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.customui.render.line.PbLineConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class Setting {
    private static final String logTag = "Setting 保存";
    public String tagTitle = null;
    public ArrayList<Ratio> ratio;
    /**
     * Shared, not copied, by clone.
     */
    public int tagLocations[];
    /**
     * 标签显示方式：1 显示左侧 3 全部不显示
     */
    public int tagShow;

    public Setting() {
    }

    /**
     * A stored tagShow of 0 counts as unset and keeps the current value. Ratios are replaced only
     * when both strings are present and split to the same length, e.g. "[0.382, 0.618]" becomes
     * "0.382, 0.618" and then the pieces "0.382" and " 0.618", which are trimmed.
     */
    public void getSettingFromSharePre(int shape) {
        int showFlag = PbPreferenceEngine.getInstance().getInt("pref_name_hq_detail_draw_line_default", "def_setting_tag_show" + shape, 0);
        if (showFlag != 0) {
            tagShow = showFlag;
        }
        String valuesStr = PbPreferenceEngine.getInstance().getString("pref_name_hq_detail_draw_line_default", "def_setting_values" + shape, "");
        String showsStr = PbPreferenceEngine.getInstance().getString("pref_name_hq_detail_draw_line_default", "def_setting_shows" + shape, "");
        PbLog.d(logTag, "getSettingFromSharePre valuesStr= " + valuesStr + ", showStr=" + showsStr);
        if (!TextUtils.isEmpty(valuesStr) && !TextUtils.isEmpty(showsStr)) {
            valuesStr = valuesStr.replace("[", "").replace("]", "").trim();
            showsStr = showsStr.replace("[", "").replace("]", "").trim();
            String[] valuesArr = valuesStr.split(",");
            String[] showsArr = showsStr.split(",");
            //各自长度不一致 说明存的可能有问题 就直接不处理了 取默认值
            if (valuesArr.length == showsArr.length) {
                // The existing list is cleared only after the length check passes, so mismatched
                // data leaves the defaults in place.
                if(ratio == null){
                    ratio = new ArrayList<>();
                }else {
                    ratio.clear();
                }

                for (int i = 0; i < valuesArr.length; i++) {
                    String value = valuesArr[i];
                    String show = showsArr[i];
                    // Boolean.parseBoolean gives true only for "true", ignoring case; any other
                    // text gives false.
                    Setting.Ratio ratioItem = new Setting.Ratio(PbSTD.StringToValue(value.trim()), Boolean.parseBoolean(show.trim()));
                    ratio.add(ratioItem);
                }
                PbLog.d(logTag, "getSettingFromSharePre " + toString());
            }
        }

    }

    @Override
    public String toString() {
        return "Setting{" +
                "tagTitle='" + tagTitle + '\'' +
                ", tagShow=" + tagShow +
                ", tagLocations=" + Arrays.toString(tagLocations) +
                ", ratio=" + ratio +
                '}';
    }

    @Override
    public Setting clone() {
        Setting newItem = new Setting();
        newItem.tagTitle = tagTitle;
        newItem.tagLocations = tagLocations;
        newItem.tagShow = tagShow;
        if (ratio != null) {
            ArrayList<Ratio> rs = new ArrayList<>();
            for (Ratio r : ratio) {
                rs.add(r.clone());
            }
            newItem.ratio = rs;
        }
        return newItem;
    }

    public boolean showTag() {
        return tagShow != PbLineConstants.Tag_Hide;
    }

    public boolean showTagAtLeft() {
        return tagShow == PbLineConstants.Tag_Show_Left;
    }

    /**
     * True only when both fields are null; an empty ratio list does not count as empty here.
     */
    public boolean isEmpty() {
        return tagLocations == null && ratio == null;
    }

    /**
     * Returns null for a null or empty list; each show flag becomes Option 1 or 0.
     */
    public JSONArray getRatioJsonArray() {
        if (ratio == null || ratio.isEmpty()) {
            return null;
        }
        JSONArray attrArray = new JSONArray();
        for (Ratio ratioItem : ratio) {
            JSONObject value = new JSONObject();
            value.put("Value", ratioItem.value);
            value.put("Option", ratioItem.show ? 1 : 0);
            attrArray.add(value);
        }
        return attrArray;
    }

    /**
     * Carries only tagShow, and nothing at all when isEmpty is true.
     */
    public JSONObject getTextJSON() {
        if (isEmpty()) {
            return null;
        }
        JSONObject text = new JSONObject();
        text.put("Option", tagShow);
        return text;
    }

    /**
     * A null or empty array leaves ratio as it was; otherwise the list is replaced. Value must
     * parse as a Double and Option as an Integer, and Option 1 alone means shown.
     */
    public void parseRatioJsonArray(JSONArray paramsJson) {
        if (paramsJson == null || paramsJson.isEmpty()) {
            return;
        }
        if(ratio == null){
            ratio = new ArrayList<>();
        }else {
            ratio.clear();
        }
        Iterator itr = paramsJson.iterator();
        while (itr.hasNext()) {
            JSONObject itemJson = (JSONObject) itr.next();
            if (itemJson == null) {
                continue;
            }

            double value = (Double) itemJson.get("Value");
            int show = (Integer) itemJson.get("Option");
            Setting.Ratio ratioItem = new Setting.Ratio((float) value, show == 1);
            ratio.add(ratioItem);
        }
    }

    public void parseTextJSON(JSONObject textJson) {
        if (textJson != null) {
            tagShow = (Integer) textJson.get("Option");
        }
    }


    /**
     * An empty but non-null list saves "[]" for both keys; read back, each strips to "", which
     * splits into one empty piece, so the reload makes one Ratio from empty strings with show
     * false. Writing tagShow 0 in the else branch means the next load keeps the default label
     * mode.
     */
    public void saveSettingToSharePre(int shape) {
        // With no ratios, the saved settings of this shape are cleared; other keys stay.
        if (ratio != null) {
            PbPreferenceEngine.getInstance().saveInt("pref_name_hq_detail_draw_line_default", "def_setting_tag_show" + shape, tagShow);
            boolean[] shows = new boolean[ratio.size()];
            float[] values = new float[ratio.size()];
            for (int i = 0; i < ratio.size(); i++) {
                Setting.Ratio ratioItem = ratio.get(i);
                values[i] = ratioItem.value;
                shows[i] = ratioItem.show;
            }
            PbPreferenceEngine.getInstance().saveString("pref_name_hq_detail_draw_line_default", "def_setting_values" + shape, Arrays.toString(values));
            PbPreferenceEngine.getInstance().saveString("pref_name_hq_detail_draw_line_default", "def_setting_shows" + shape, Arrays.toString(shows));
        } else {
            PbPreferenceEngine.getInstance().saveInt("pref_name_hq_detail_draw_line_default", "def_setting_tag_show" + shape, 0);
            PbPreferenceEngine.getInstance().saveString("pref_name_hq_detail_draw_line_default", "def_setting_values" + shape, "");
            PbPreferenceEngine.getInstance().saveString("pref_name_hq_detail_draw_line_default", "def_setting_shows" + shape, "");
        }

    }

    /**
     * Defaults first, then saved values for this shape on top.
     */
    public Setting(int shape) {
        PbLineConstants.initSetting(this, shape);
        this.getSettingFromSharePre(shape);
    }

    /**
     * One ratio line: its value and whether it is drawn.
     */
    public static class Ratio {
        public float value;
        public boolean show;

        public Ratio(float value, boolean show) {
            this.value = value;
            this.show = show;
        }

        @Override
        public String toString() {
            return "Ratio{" +
                    "value=" + value +
                    ", show=" + show +
                    '}';
        }

        @Override
        public Ratio clone() {
            return new Ratio(value, show);
        }
    }
}
