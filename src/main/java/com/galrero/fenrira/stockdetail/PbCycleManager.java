/*
 * Builds and saves the ordered lists of chart cycle types shown as common, more and hidden for one
 * market type. Each list is stored in the "MySettingConfig" preferences as a comma-separated
 * string of integers. Key templates are spelled with "QH", and each instance swaps that for
 * marketType, so "PREF_KEY_COMMON_QH_CYCLE_NEW" becomes "PREF_KEY_COMMON_GP_CYCLE_NEW" for "GP".
 * Each setting getter tries, in order, a one-time migration of the old-format key through
 * convertViewType, then the stored new-format key, then a per-market default array. The list
 * methods split that string into PbCycleBean objects and can drop one view type; the "multi" type
 * skips migration and uses the keys without the _NEW suffix.
 */
package com.galrero.fenrira.stockdetail;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class PbCycleManager {
    public static final String QQ = "QQ";
    public static final String GP = "GP";
    public static final String QH = "QH";
    public static final String WP = "WP";
    public static final String GPQQ = "GPQQ";
    public static final String GJS = "GJS";
    public static final String ZS = "ZS";

    public static final String multi = "multi";

    /**
     * Fixed cycle order used by getTechSignalCycles; it is static and public, so a change to it is
     * seen by every instance and caller.
     */
    public static int[] techSignalTypes = new int[]{1,7,2,9,8,10,3,11,12,13};
    /**
     * Market code put in place of defaultType in every preference key; it holds QH only until the
     * constructor overwrites it.
     */
    private String marketType = QH;
    /**
     * Token searched for in the key templates; because the templates already contain "QH", a QH
     * instance uses them unchanged.
     */
    private String defaultType = QH;

    /**
     * Defaults used only by the multi type when its stored common or more string is empty; they
     * are joined in this order, so the common one becomes "1000,0,1,7,2".
     */
    public int[] multiCommonDefaults = new int[]{1000,0,1,7,2};
    public int[] multiMoreDefaults = new int[]{8,9,10,3,11,12,13,5,6,14,15};

    /**
     * The type is used as given and not checked against the constants; a value that matches none
     * of the market branches gets the QH/WP defaults in the getters.
     */
    public PbCycleManager(String type) {
        super();
        marketType = type;
    }

    /**
     * Migrates one old-format setting. It reads the comma list under the old key, maps each
     * integer through PbViewTools.viewTypeConvertArray, saves the joined result under the new key
     * and blanks the old key, so later calls find nothing and return an empty string. It returns
     * the converted string, or an empty string when the old key held nothing.
     */
    public String convertViewType(String KEY_COMMON, String KEY_COMMON_NEW) {
        String src = PbPreferenceEngine.getInstance().getString("MySettingConfig", KEY_COMMON.replace(defaultType, marketType), "");
        StringBuilder strBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(src)) {
            try {
                String[] oldTypes = src.split(",");
                String arrayStr;
                for (String oldType : oldTypes) {
                    arrayStr = PbViewTools.viewTypeConvertArray.get(Integer.parseInt(oldType));
                    strBuilder.append(arrayStr).append(",");
                }
                // Removes the trailing comma; if nothing was appended (src made only of commas
                // splits to an empty array), this throws and the catch below leaves the result
                // empty.
                strBuilder.deleteCharAt(strBuilder.length() - 1);
            } catch (Exception e) {
                // Any failure, such as parseInt throwing on a non-numeric entry, discards the
                // partial result; the empty string is then saved under the new key and the old key
                // is still blanked.
                strBuilder.delete(0, strBuilder.length());
            }
            PbPreferenceEngine.getInstance().saveString("MySettingConfig", KEY_COMMON_NEW.replace(defaultType, marketType), strBuilder.toString());
            // Blanking the old key means the migration runs only once per key.
            PbPreferenceEngine.getInstance().saveString("MySettingConfig", KEY_COMMON.replace(defaultType, marketType), "");

        }
        return strBuilder.toString();
    }

    @NotNull
    public static ArrayList<PbCycleBean> getTechSignalCycles() {
        ArrayList<PbCycleBean> cyclesList = new ArrayList<>();
        for (int i = 0; i < techSignalTypes.length; i++) {
            PbCycleBean data = new PbCycleBean(techSignalTypes[i]);
            cyclesList.add(data);
        }
        return cyclesList;
    }

    /**
     * Resolves the common cycle string. Multi delegates to its own path; only QH and WP try
     * migrating the old key here, unlike the more and hidden settings; then the stored new key is
     * read, then the market's default array is joined with commas.
     */
    private String getCommonCycleSetting() {
        if (marketType.equals(multi)) {
            return getMultiCommonCycleSetting();
        }
        if (marketType.equals(QH) || marketType.equals(WP)) {
            //转换旧格式保存的常用周期数据
            String oldCommonCycleSetting = convertViewType("PREF_KEY_COMMON_QH_CYCLE", "PREF_KEY_COMMON_QH_CYCLE_NEW");
            if (!TextUtils.isEmpty(oldCommonCycleSetting)) {
                return oldCommonCycleSetting;
            }
        }
        // A migration that just produced a result has already returned it; this reads the _NEW key
        // that saveCommonCycleSetting writes.
        String commonCycleSetting = PbPreferenceEngine.getInstance().getString("MySettingConfig", "PREF_KEY_COMMON_QH_CYCLE_NEW".replace(defaultType, marketType), "");
        if (!TextUtils.isEmpty(commonCycleSetting)) {
            return commonCycleSetting;
        }
        // Types other than QH, WP, GJS, QQ and GP fall back to the QH defaults.
        int[] defaultCycles;
        if (QH.equals(marketType) || WP.equals(marketType)) {
            defaultCycles = PbCycleConstants.commonTypes;
        } else if (GJS.equals(marketType)) {
            defaultCycles = PbCycleConstants.GJSCommonTypes;
        } else if (QQ.equals(marketType)) {
            defaultCycles = PbCycleConstants.QQCommonTypes;
        } else if (GP.equals(marketType)) {
            defaultCycles = PbCycleConstants.GPCommonTypes;
        } else {
            defaultCycles = PbCycleConstants.commonTypes;
        }

        StringBuilder builder = new StringBuilder();
        for (int defaultCycle : defaultCycles) {
            builder.append(defaultCycle).append(",");
        }
        // Requires the chosen default array to have at least one entry, or deleteCharAt(-1)
        // throws; so the string returned is never empty, which getCommonCycles relies on because
        // it does no empty check.
        builder.deleteCharAt(builder.length() - 1);

        return builder.toString();
    }

    /**
     * Multi reads the key without the _NEW suffix, e.g. "PREF_KEY_COMMON_multi_CYCLE", and never
     * migrates it; an empty value gives the joined multiCommonDefaults.
     */
    private String getMultiCommonCycleSetting() {
        String commonCycleSetting = PbPreferenceEngine.getInstance().getString("MySettingConfig", "PREF_KEY_COMMON_QH_CYCLE".replace(defaultType, marketType), "");
        if (TextUtils.isEmpty(commonCycleSetting)) {
            StringBuilder builder = new StringBuilder();
            for (int multiCommonDefault : multiCommonDefaults) {
                builder.append(multiCommonDefault).append(",");
            }
            builder.deleteCharAt(builder.length() - 1);
            commonCycleSetting = builder.toString();
        }
        return commonCycleSetting;
    }

    /**
     * Counterpart of getMultiCommonCycleSetting; multi must save through this method, because
     * getCommonCycleSetting never reads the _NEW key for multi.
     */
    public void saveMultiCommonCycleSetting(String commonCycleSetting) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PREF_KEY_COMMON_QH_CYCLE".replace(defaultType, marketType), commonCycleSetting);
    }

    /**
     * Same resolution order as the common setting, but the migration runs for every market type
     * including multi, and an empty default array gives an empty string instead of a join.
     */
    private String getHiddenCycleSetting() {

        String oldOldCommonCycleSetting = convertViewType("PREF_KEY_HIDDEN_QH_CYCLE", "PREF_KEY_HIDDEN_QH_CYCLE_NEW");
        if (!TextUtils.isEmpty(oldOldCommonCycleSetting)) {
            return oldOldCommonCycleSetting;
        }

        String commonCycleSetting = PbPreferenceEngine.getInstance().getString("MySettingConfig", "PREF_KEY_HIDDEN_QH_CYCLE_NEW".replace(defaultType, marketType), "");
        if (!TextUtils.isEmpty(commonCycleSetting)) {
            return commonCycleSetting;
        }
        StringBuilder strBuilder = new StringBuilder();

        int[] defaultValues;
        if (QH.equals(marketType) || WP.equals(marketType)) {
            defaultValues = PbCycleConstants.hiddenType;
        } else if (GJS.equals(marketType)) {
            defaultValues = PbCycleConstants.GJSHideTypes;
        } else if (QQ.equals(marketType)) {
            defaultValues = PbCycleConstants.QQHideTypes;
        } else if (GP.equals(marketType)) {
            defaultValues = PbCycleConstants.GPHideTypes;
        } else {
            defaultValues = PbCycleConstants.hiddenType;
        }

        // A market whose default array is empty has no hidden cycles; returning the empty stored
        // value here avoids removing a comma from an empty builder, and getHiddenCycles turns it
        // into an empty list.
        if (defaultValues.length == 0) {
            return commonCycleSetting;
        }
        for (int defaultType : defaultValues) {
            strBuilder.append(defaultType).append(",");
        }
        strBuilder.deleteCharAt(strBuilder.length() - 1);
        return strBuilder.toString();
    }

    /**
     * Writes the _NEW key that getCommonCycleSetting reads for every non-multi type.
     */
    public void saveCommonCycleSetting(String commonCycleSetting) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PREF_KEY_COMMON_QH_CYCLE_NEW".replace(defaultType, marketType), commonCycleSetting);
    }

    public void saveHiddenCycleSetting(String hiddenCycleSetting) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PREF_KEY_HIDDEN_QH_CYCLE_NEW".replace(defaultType, marketType), hiddenCycleSetting);
    }

    @NotNull
    public ArrayList<PbCycleBean> getCommonCycles() {
        ArrayList<PbCycleBean> cyclesList = new ArrayList<>();
        String cyclesStr = getCommonCycleSetting();
        String[] cycleKeys = cyclesStr.split(",");
        for (int i = 0; i < cycleKeys.length; i++) {
            String key = cycleKeys[i];
            PbCycleBean data = new PbCycleBean(PbSTD.StringToInt(key));
            cyclesList.add(data);
        }
        return cyclesList;
    }

    @NotNull
    public ArrayList<String> getCommonCycleStrings(int hideViewType) {
        ArrayList<PbCycleBean> commonList = getCommonCycles();
        ArrayList<String> commonCycleKeys = new ArrayList<>();
        for (PbCycleBean info : commonList) {
            if (info.viewType == hideViewType) {
                continue;
            }
            commonCycleKeys.add(info.viewTypeString);
        }
        return commonCycleKeys;
    }

    @NotNull
    public ArrayList<Integer> getCommonCycleTypes(int hideViewType) {
        ArrayList<PbCycleBean> list = getCommonCycles();
        ArrayList<Integer> viewTypes = new ArrayList<>();
        for (PbCycleBean info : list) {
            if (info.viewType == hideViewType) {
                continue;
            }
            viewTypes.add(info.viewType);
        }
        return viewTypes;
    }

    /**
     * Unlike the common and more lists, this checks for an empty string first: "".split(",")
     * yields one empty element, which would otherwise become a bean.
     */
    public ArrayList<PbCycleBean> getHiddenCycles() {
        ArrayList<PbCycleBean> cyclesList = new ArrayList<>();
        String cyclesStr = getHiddenCycleSetting();
        if (TextUtils.isEmpty(cyclesStr)) {
            return cyclesList;
        }
        String[] cycleKeys = cyclesStr.split(",");
        for (int i = 0; i < cycleKeys.length; i++) {
            String key = cycleKeys[i];
            PbCycleBean data = new PbCycleBean(PbSTD.StringToInt(key));
            cyclesList.add(data);
        }
        return cyclesList;
    }

    /**
     * Resolves the more cycle string. The multi check must stay before convertViewType, because
     * multi keeps its live value under the unsuffixed key "PREF_KEY_MORE_multi_CYCLE", and the
     * migration would convert that value and then blank the key.
     */
    private String getMoreCycleSetting() {
        if (marketType.equals(multi)) {
            return getMultiMoreCycleSetting();
        }
        String oldMoreCycleSetting = convertViewType("PREF_KEY_MORE_QH_CYCLE", "PREF_KEY_MORE_QH_CYCLE_NEW");
        if (!TextUtils.isEmpty(oldMoreCycleSetting)) {
            return oldMoreCycleSetting;
        }
        // The file name contains no "QH", so this replace leaves it as "MySettingConfig", the same
        // file the save methods write.
        String commonCycleSetting = PbPreferenceEngine.getInstance().getString("MySettingConfig".replace(defaultType, marketType), "PREF_KEY_MORE_QH_CYCLE_NEW".replace(defaultType, marketType), "");
        if (!TextUtils.isEmpty(commonCycleSetting)) {
            return commonCycleSetting;
        }
        int[] cyclesTypes;
        if (QH.equals(marketType) || WP.equals(marketType)) {
            cyclesTypes = PbCycleConstants.moreTypes;
        } else if (GJS.equals(marketType)) {
            cyclesTypes = PbCycleConstants.GJSMoreTypes;
        } else if (QQ.equals(marketType)) {
            cyclesTypes = PbCycleConstants.QQMoreTypes;
        } else if (GP.equals(marketType)) {
            cyclesTypes = PbCycleConstants.GPMoreTypes;
        } else {
            cyclesTypes = PbCycleConstants.moreTypes;
        }

        StringBuilder buffer = new StringBuilder();
        for (int commonType : cyclesTypes) {
            buffer.append(commonType).append(",");
        }
        // The default array must have at least one entry here too, as in getCommonCycleSetting.
        buffer.deleteCharAt(buffer.length() - 1);
        return buffer.toString();
    }

    /**
     * Like getMultiCommonCycleSetting, this falls back to the joined multiMoreDefaults,
     * "8,9,10,3,11,12,13,5,6,14,15".
     */
    private String getMultiMoreCycleSetting() {
        String commonCycleSetting = PbPreferenceEngine.getInstance().getString("MySettingConfig".replace(defaultType, marketType),
                "PREF_KEY_MORE_QH_CYCLE".replace(defaultType, marketType), "");
        if (TextUtils.isEmpty(commonCycleSetting)) {
            StringBuilder builder = new StringBuilder();
            for (int multiMoreDefault : multiMoreDefaults) {
                builder.append(multiMoreDefault).append(",");
            }
            builder.deleteCharAt(builder.length() - 1);
            commonCycleSetting = builder.toString();
        }
        return commonCycleSetting;
    }

    /**
     * Writes the _NEW key read for non-multi types; multi must save through
     * saveMultiMoreCycleSetting.
     */
    public void saveMoreCycleSetting(String moreCycleSetting) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PREF_KEY_MORE_QH_CYCLE_NEW".replace(defaultType, marketType), moreCycleSetting);
    }

    public void saveMultiMoreCycleSetting(String moreCycleSetting) {
        PbPreferenceEngine.getInstance().saveString("MySettingConfig", "PREF_KEY_MORE_QH_CYCLE".replace(defaultType, marketType), moreCycleSetting);
    }

    @NotNull
    public ArrayList<PbCycleBean> getMoreCycles() {
        ArrayList<PbCycleBean> cyclesList = new ArrayList<>();
        String cyclesStr = getMoreCycleSetting();
        String[] cycleKeys = cyclesStr.split(",");
        for (int i = 0; i < cycleKeys.length; i++) {
            String key = cycleKeys[i];
            PbCycleBean data = new PbCycleBean(PbSTD.StringToInt(key));
            cyclesList.add(data);
        }
        return cyclesList;
    }

    @NotNull
    public ArrayList<String> getMoreCycleStrings(int hideViewType) {
        ArrayList<PbCycleBean> commonList = getMoreCycles();
        ArrayList<String> commonCycleKeys = new ArrayList<>();
        for (PbCycleBean info : commonList) {
            if (info.viewType == hideViewType) {
                continue;
            }
            commonCycleKeys.add(info.viewTypeString);
        }
        return commonCycleKeys;
    }

    @NotNull
    public ArrayList<Integer> getMoreCycleTypes(int hideViewType) {
        ArrayList<PbCycleBean> list = getMoreCycles();
        ArrayList<Integer> viewTypes = new ArrayList<>();
        for (PbCycleBean info : list) {
            if (info.viewType == hideViewType) {
                continue;
            }
            viewTypes.add(info.viewType);
        }
        return viewTypes;
    }

    @NotNull
    public ArrayList<String> getCommonCycleStrings() {
        ArrayList<PbCycleBean> commonList = getCommonCycles();
        ArrayList<String> commonCycleKeys = new ArrayList<>();
        for (PbCycleBean info : commonList) {
            commonCycleKeys.add(info.viewTypeString);
        }
        return commonCycleKeys;
    }

    @NotNull
    public ArrayList<Integer> getCommonCycleTypes() {
        ArrayList<PbCycleBean> list = getCommonCycles();
        ArrayList<Integer> viewTypes = new ArrayList<>();
        for (PbCycleBean info : list) {
            viewTypes.add(info.viewType);
        }
        return viewTypes;
    }

    @NotNull
    public ArrayList<String> getMoreCycleStrings() {
        ArrayList<PbCycleBean> list = getMoreCycles();
        ArrayList<String> commonCycleKeys = new ArrayList<>();
        for (PbCycleBean info : list) {
            commonCycleKeys.add(info.viewTypeString);
        }
        return commonCycleKeys;
    }

    @NotNull
    public ArrayList<Integer> getMoreCycleTypes() {
        ArrayList<PbCycleBean> list = getMoreCycles();
        ArrayList<Integer> viewTypes = new ArrayList<>();
        for (PbCycleBean info : list) {
            viewTypes.add(info.viewType);
        }
        return viewTypes;
    }
}
