/*
 * Keeps the indicator catalog and the user's chosen main and sub indicators, and saves those
 * choices. initIndexFromFile must run first: it parses the bundled PbIndexConfig.json into
 * mainIndex and subIndex and records defaultVersion. readUserIndicatorsFromLocal then loads
 * PbIndexUserConfig.json, rebuilding it from the catalog's checked entries when it is missing or
 * its major version is older. It maps each saved id back to a catalog bean to fill
 * mainSelectedIndex and subSelectedIndex. Later updates replace those lists and rewrite the user
 * file on one background thread, while drawing classes are found by reflection from each id.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import android.content.Context;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.stockdetail.strategy.PbHWStrategy;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbIndexManager {

    /**
     * Preference keys for the last indicator shown; the save and get helpers below use only the
     * K-line main and sub keys directly, and the others go through the generic methods.
     */
    public static final String KEY_PREVIOUS_KLINE_MAIN_INDICATOR = "previous_kline_main_id";
    public static final String KEY_PREVIOUS_KLINE_SUB_INDICATOR = "previous_kline_sub_id";
    public static final String KEY_PREVIOUS_KLINE_THIRD_INDICATOR = "previous_kline_third_id";
    public static final String KEY_PREVIOUS_KLINE_FOURTH_INDICATOR = "previous_kline_fourth_id";
    public static final String KEY_PREVIOUS_TREND_MAIN_INDICATOR = "previous_trend_main_id";
    public static final String KEY_PREVIOUS_TREND_SUB_INDICATOR = "previous_trend_sub_id";
    public static final String KEY_PREVIOUS_TREND_THIRD_INDICATOR = "previous_trend_third_id";
    public static final String KEY_PREVIOUS_TREND_FOURTH_INDICATOR = "previous_trend_fourth_id";

    public static PbIndexManager instance;
    /**
     * One worker thread for all user-config writes, shared by every caller, so file writes run one
     * after another in submit order.
     */
    private static final ExecutorService sUserConfigWriter = Executors.newSingleThreadExecutor();
    /**
     * Entries parsed from the user file; entries whose id is no longer in the catalog are dropped
     * during restore.
     */
    private ArrayList<PbUserIndicator> mainUserIndicators;
    private ArrayList<PbUserIndicator> subUserIndicators;
    /**
     * Catalog parsed from the bundled config, split into checked and unchecked entries; it is the
     * lookup source for getIndexByID.
     */
    public IndexLists mainIndex = new IndexLists();
    public IndexLists subIndex = new IndexLists();
    /**
     * Beans currently chosen by the user, in display order; these are the catalog's own bean
     * objects, not copies.
     */
    public ArrayList<PbIndexBean> mainSelectedIndex = new ArrayList<>();
    public ArrayList<PbIndexBean> subSelectedIndex = new ArrayList<>();
    /**
     * Version of the loaded user file; once loaded it is set to defaultVersion, and
     * writeUserIndicatorsToLocal writes it back.
     */
    private String configVersion;
    public String defaultVersion;

    private PbIndexManager() {
    }

    private boolean isVersionOutdated(){
        // Compares only the major part, and only when both strings have at least two dot-separated
        // parts. Example: local "1.2" against new "2.0" gives 2 > 1, so the file is outdated.
        // Local "1.2" against "1.5" is not, and "3" against "4" is not either, because a single
        // part skips the check.
        if (configVersion!= null && defaultVersion != null && !configVersion.equalsIgnoreCase(defaultVersion)){
            String[] configVersions = configVersion.split("\\.");
            String[] defaultVersions = defaultVersion.split("\\.");
            //只比较主版本号：新文件的主版本号大于本地的，用新文件的；否则用本地的。
            if (configVersions.length >= 2 && defaultVersions.length >= 2){
                double localFirstVersion = PbSTD.StringToDouble(configVersions[0]);
                double newFirstVersion = PbSTD.StringToDouble(defaultVersions[0]);
                if (newFirstVersion > localFirstVersion){
                    return true;
                }else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Every element is turned to text with String.valueOf, so numbers in the JSON become strings
     * such as "12"; a null array gives an empty list.
     */
    private ArrayList<String> toStringList(JSONArray ja) {
        ArrayList<String> stringList = new ArrayList();
        if (ja != null) {
            Iterator iterator = ja.iterator();
            while (iterator.hasNext()) {
                stringList.add(String.valueOf(iterator.next()));
            }
        }
        return stringList;
    }

    private PbIndexBean parseIndexBean(JSONObject jo, int type) {
        PbIndexBean bean = new PbIndexBean();
        bean.IndexId = PbIndexBean.getEnglishIndexIdByChinese(jo.getAsString("IndexId"));
        bean.IndexName = jo.getAsString("IndexName");
        bean.description = jo.getAsString("IndexDescription");
        bean.setType(type);
        bean.setDefaultParams(toStringList((JSONArray) jo.get("DefaultParams")));
        // User params are seeded from the "DefaultParams" key as a second, separate list, so
        // editing one does not change the other.
        bean.setUserParams(toStringList((JSONArray) jo.get("DefaultParams")));
        bean.setPrevHint(toStringList((JSONArray) jo.get("PrevHint")));
        bean.setNextHint(toStringList((JSONArray) jo.get("NextHint")));
        bean.setOutputId(toStringList((JSONArray) jo.get("OutputId")));
        bean.setOutputType(toStringList((JSONArray) jo.get("OutputType")));
        bean.setHorizontalLines(toStringList((JSONArray) jo.get("HorizontalLines")));
        // The key is read as spelled, "Dicimal"; the value is parsed with PbSTD.StringToInt.
        bean.decimal = PbSTD.StringToInt(jo.getAsString("Dicimal"));
        return bean;
    }

    /**
     * The argument is a nested JSON string holding "Checked" and "UnChecked" arrays of indicator
     * objects. Beans are added in file order, checked ones first, so allList lists checked entries
     * before unchecked ones. Text that does not parse gives empty lists.
     */
    private IndexLists parseIndexLists(String fileContent, int type) {
        JSONObject jo = (JSONObject) JSONValue.parse(fileContent);

        IndexLists lists = new IndexLists();

        if (jo != null) {
            JSONArray ja = (JSONArray) jo.get("Checked");
            Iterator iterator = ja.iterator();
            while(iterator.hasNext()) {
                lists.addChecked(parseIndexBean((JSONObject) iterator.next(), type));
            }
            ja = (JSONArray) jo.get("UnChecked");
            iterator = ja.iterator();
            while(iterator.hasNext()) {
                lists.addUnchecked(parseIndexBean((JSONObject) iterator.next(), type));
            }
        }
        return lists;
    }

    /**
     * Saves only IndexId and UserParams for each bean; everything else is restored from the
     * catalog when the file is read back.
     */
    private String buildIndexListJson(ArrayList<PbIndexBean> indexsList) {
        PbJSONArray jsonArray = new PbJSONArray();
        if (indexsList != null) {
            for (int i = 0; i < indexsList.size(); i++) {
                PbIndexBean bean = indexsList.get(i);
                PbJSONObject json = new PbJSONObject();
                json.put("IndexId", bean.getIndexId(), false);
                json.put("UserParams", buildParamsJson(bean.getUserParams()), true);
                jsonArray.add(json.getString());
            }
        }
        return jsonArray.getString();
    }

    private String buildParamsJson(List<String> userParams) {
        PbJSONArray jsonArray = new PbJSONArray();
        if (userParams != null) {
            for (int i = 0; i < userParams.size(); i++) {
                jsonArray.add(userParams.get(i));
            }
        }
        return jsonArray.getString();
    }

    /**
     * Keeps the catalog's order and returns every bean whose id, matched exactly, is not among the
     * selected ids. If either argument is null the result is empty.
     */
    private ArrayList<PbIndexBean> filterUnselected(IndexLists allList, ArrayList<PbIndexBean> selectedList) {
        ArrayList<PbIndexBean> unSelectedList = new ArrayList<>();

        HashMap<String, PbIndexBean> selectedMap = new HashMap<>();

        if (selectedList != null && allList != null) {
            for (int i = 0; i < selectedList.size(); i++) {
                PbIndexBean indexBean = selectedList.get(i);
                selectedMap.put(indexBean.getIndexId(), indexBean);
            }

            ArrayList<PbIndexBean> indexBeanList = allList.getAll();
            for (int i = 0; i < indexBeanList.size(); i++) {
                PbIndexBean indexBean = indexBeanList.get(i);
                if (!selectedMap.containsKey(indexBean.getIndexId())) {
                    unSelectedList.add(indexBean);
                }
            }
        }
        return unSelectedList;
    }

    public static synchronized PbIndexManager getInstance() {
        if (instance == null) {
            instance = new PbIndexManager();
        }
        return instance;
    }

    /**
     * Expects a JSON array of objects with "IndexId" and "UserParams"; empty or unparsable text
     * gives an empty list.
     */
    private ArrayList<PbUserIndicator> parseUserIndicators(String fileContent) {
        JSONArray ja = (JSONArray) JSONValue.parse(fileContent);
        ArrayList<PbUserIndicator> indicators = new ArrayList<>();
        if (ja != null && ja.size() > 0) {
            for (int i = 0; i < ja.size(); i++) {
                JSONObject jo = (JSONObject) ja.get(i);
                PbUserIndicator indicator = new PbUserIndicator();
                indicator.indicatorId = jo.getAsString("IndexId");
                indicator.userParams = toStringList((JSONArray) jo.get("UserParams"));
                indicators.add(indicator);
            }
        }
        return indicators;
    }

    /**
     * Rebuilds the selected list from the saved entries, in saved order. Each found catalog bean
     * gets the saved params attached to it, which changes that catalog bean itself. Unknown ids
     * are removed from userIndicators, and i is stepped back so the next entry is not skipped.
     * Returns true when anything was removed, so the caller rewrites the file.
     */
    private boolean restoreSelected(ArrayList<PbIndexBean> selectNums,
                                    ArrayList<PbUserIndicator> userIndicators) {
        boolean expired = false;
        if (selectNums != null && userIndicators != null) {
            selectNums.clear();
            for (int i = 0; i < userIndicators.size(); i++) {
                PbUserIndicator indicator = userIndicators.get(i);
                PbIndexBean indexBean = getIndexByID(indicator.indicatorId);
                if (indexBean != null) {
                    indexBean.setUserParams(indicator.userParams);
                    selectNums.add(indexBean);
                } else {
                    expired = true;
                    userIndicators.remove(i);
                    i--;
                }
            }
        }
        return expired;
    }

    private boolean restoreMainSelected() {
        return restoreSelected(mainSelectedIndex, mainUserIndicators);
    }

    private boolean restoreSubSelected() {
        return restoreSelected(subSelectedIndex, subUserIndicators);
    }

    /**
     * If the file is missing or empty, a default file built from the catalog's checked entries is
     * used. For an outdated file, the file is deleted and the load runs again. On that second pass
     * saveUserConfig has set configVersion to defaultVersion, so the version check fails and the
     * recursion stops.
     */
    private void loadUserConfig(Context context) {
        String userContent = null;
        PbFileService fileService = new PbFileService(context);
        userContent = fileService.readFileWithPath("PbIndexUserConfig.json");
        if (userContent == null || userContent.isEmpty()) {
            userContent = createDefaultUserConfig(context);
            if (userContent == null) {
                return;
            }
        }
        JSONObject jo = (JSONObject) JSONValue.parse(userContent);
        if (jo != null) {
            configVersion = jo.getAsString("Version");
            if (isVersionOutdated()){
                fileService.deleteFile("PbIndexUserConfig.json");
                loadUserConfig(context);
            }else {
                // Aligns the loaded version with the bundled one, so later writes stamp the file
                // with defaultVersion.
                configVersion = defaultVersion;
                mainUserIndicators = parseUserIndicators(jo.getAsString("MainIndex"));
                subUserIndicators = parseUserIndicators(jo.getAsString("OtherIndex"));
            }
        }
    }

    private String createDefaultUserConfig(Context context) {
        // Uses the checked entries of each catalog list as the user's starting choice, stamped
        // with defaultVersion.
        return saveUserConfig(context, defaultVersion, mainIndex.getChecked(),
                subIndex.getChecked());
    }

    /**
     * Sets configVersion and returns the JSON at once; the file write happens later on a shared
     * background thread. Saves are written one at a time in call order, so the last save wins.
     */
    private String saveUserConfig(Context context,
                                  String version,
                                  ArrayList<PbIndexBean> mainSelected,
                                  ArrayList<PbIndexBean> subSelected) {

        PbJSONObject json = new PbJSONObject();
        json.put("Version", version, false);
        configVersion = version;
        json.put("MainIndex", buildIndexListJson(mainSelected), true);
        json.put("OtherIndex", buildIndexListJson(subSelected), true);

        String content = json.getString();

        sUserConfigWriter.execute(new Runnable() {
            // Each task creates its own lock object; ordering between writes comes from the
            // single-thread executor.
            public Object lock = new Object();

            @Override
            public void run() {
                synchronized (lock) {
                    // The JSON string is built before the task is queued, so later changes to the
                    // selected lists do not alter what this task writes.
                    byte[] result = content.getBytes();
                    PbFileService fileService = new PbFileService(context);
                    try {
                        fileService.saveToFile("PbIndexUserConfig.json", result, result.length);
                        PbLog.i("PbIndexManager", "writeNewUserFileFromDefault success!");
                    } catch (Exception e) {
                        PbLog.e("PbIndexManager", "writeNewUserFileFromDefault fail!");
                    }

                }

            }
        });
        return content;
    }

    /**
     * With isAdd true it adds a sub indicator built in code, but only when no selected sub bean
     * has this id, compared ignoring case. The bean gets one output id, three plain-line output
     * types, 2 decimals and a fixed name, and the user entry is stored without params. With isAdd
     * false, every entry with this id, ignoring case, is removed from both lists. Nothing is
     * written to the file here.
     */
    public void addLYZFSubIndex(String indexId, boolean isAdd)
    {
        boolean isHave = subSelectedIndex.stream().anyMatch(pbIndexBean -> pbIndexBean.getIndexId().equalsIgnoreCase(indexId));

        if (isAdd) {
            if (!isHave) {
                PbUserIndicator indicator = new PbUserIndicator();
                indicator.indicatorId = indexId;
                subUserIndicators.add(indicator);
                PbLog.d(PbHWStrategy.TAG, " add lieying index to subUserList:" + indicator.toString());

                PbIndexBean indexBean = new PbIndexBean();
                indexBean.setIndexId(indicator.indicatorId);
                indexBean.setType(PbIndexBean.TYPE_SUB_INDICATOR);

                ArrayList<String> outputIds = new ArrayList<>();
                outputIds.add("波动精灵");
                indexBean.setOutputId(outputIds);

                ArrayList<String> outputTypes = new ArrayList<>();
                outputTypes.add(PbIndexBean.OUTPUT_TYPE.DEFAULT_LINE);
                outputTypes.add(PbIndexBean.OUTPUT_TYPE.DEFAULT_LINE);
                outputTypes.add(PbIndexBean.OUTPUT_TYPE.DEFAULT_LINE);
                indexBean.setOutputType(outputTypes);

                indexBean.decimal = 2;
                indexBean.IndexName = "猎鹰战法";

                subSelectedIndex.add(indexBean);
                PbLog.d(PbHWStrategy.TAG, " add lieying index to subSelectedIndex:" + indexBean.toString());

            }
        }else{
            //remove
            subUserIndicators.removeIf(pbUserIndicator -> pbUserIndicator.indicatorId.equalsIgnoreCase(indexId));
            subSelectedIndex.removeIf(indicator -> indicator.getIndexId().equalsIgnoreCase(indexId));
            PbLog.d(PbHWStrategy.TAG, " remove lieying index");

        }
    }

    /**
     * 根据指标id 读取 指标简介信息，动态加载指标的实现类 ， com.galrero.fenrira.customui.render.index.indexgraph.MAIndex
     * @param tecIndex
     * @return
     */
    public IndexDrawInterface createIndexImpl(PbIndexBean tecIndex)
    {
        // The class name is MAIndex's package, then the id, then "Index", so id "MACD" gives
        // ...indexgraph.MACDIndex. A missing class, or any failure to create it, returns null. The
        // class needs a public no-argument constructor.
        String fullClassName = MAIndex.class.getPackage().getName()+ "." + tecIndex.getIndexId() + "Index";

        try {
            Class<IndexDrawInterface> indexClass = (Class<IndexDrawInterface>)Class.forName(fullClassName);
            return indexClass.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取所有的选择的指标
     * @return
     */
    public ArrayList<PbIndexBean> getAllCheckBeans()
    {
        // Main choices come first, then sub choices; the list is new, but the beans in it are
        // shared.
        ArrayList<PbIndexBean> pbIndexBeans = new ArrayList<>();
        pbIndexBeans.addAll(getSelectedMainIndex());
        pbIndexBeans.addAll(getSelectedSubIndex());
        return pbIndexBeans;
    }

    /**
     * 获取所有的选择的指标的 实现类
     * @return
     */
    public HashMap<String, IndexDrawInterface> getAllCheckInterface()
    {
        // Makes fresh drawing objects on each call, keyed by id. Beans with no matching class are
        // left out, and a repeated id keeps the later object.
        ArrayList<PbIndexBean> pbIndexBeans = PbIndexManager.getInstance().getAllCheckBeans();
        HashMap<String, IndexDrawInterface> allCheckedIndex = new HashMap<> ();
        for (PbIndexBean tecIndex: pbIndexBeans)
        {
            IndexDrawInterface indexInterface = PbIndexManager.getInstance().createIndexImpl(tecIndex);
            if (indexInterface != null)
                allCheckedIndex.put(tecIndex.getIndexId(), indexInterface);
        }
        return allCheckedIndex;
    }

    /**
     * Matches ids ignoring case by upper-casing both sides, searching the main catalog before the
     * sub catalog, so a main entry wins when both hold the id. The argument and each catalog id
     * must be non-null. Returns null when nothing matches.
     */
    public PbIndexBean getIndexByID(String indexID) {
        List<PbIndexBean> indexList = mainIndex.getAll();
        for (PbIndexBean indexBean : indexList) {
            if (indexBean.getIndexId().toUpperCase().equals(indexID.toUpperCase())) {
                return indexBean;
            }
        }

        indexList = subIndex.getAll();

        for (PbIndexBean indexBean : indexList) {
            if (indexBean.getIndexId().toUpperCase().equals(indexID.toUpperCase())) {
                return indexBean;
            }
        }

        return null;
    }

    public ArrayList<PbIndexBean> getMultiColumnSubIndex() {
        ArrayList<PbIndexBean> multiColumnIndex = new ArrayList<>();

        // If "OI" is not in the catalog, the returned list holds a single null.
        PbIndexBean indexBean = getIndexByID("OI");
        multiColumnIndex.add(indexBean);

        return multiColumnIndex;
    }


    public String getPreviousIndicatorId(String indicatorType) {
        // Returns "" when nothing was saved for this key.
        return PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", indicatorType, "");
    }

    /**
     * 获取上次退出时的主图指标
     * @return
     */
    public String getPreviousMainIndicatorId() {
        return getPreviousIndicatorId(KEY_PREVIOUS_KLINE_MAIN_INDICATOR);
    }

    public String getPreviousSubIndicatorId() {
        return getPreviousIndicatorId(KEY_PREVIOUS_KLINE_SUB_INDICATOR);
    }


    /*************选择指标**********************************/
    public ArrayList<PbIndexBean> getSelectedMainIndex() {
        // Returns a new list, so callers can reorder or trim it without touching the stored
        // selection.
        ArrayList<PbIndexBean> indexList = new ArrayList<>();
        indexList.addAll(mainSelectedIndex);
        return indexList;
    }

    public ArrayList<PbIndexBean> getSelectedSubIndex() {
        ArrayList<PbIndexBean> indexList = new ArrayList<>();
        indexList.addAll(subSelectedIndex);
        return indexList;
    }

    /**
     * 获取选中的K线副图指标的数量
     * @return
     */
    public int getSelectedSubIndexNum(){
        if (subSelectedIndex == null){
            return 0;
        }
         return subSelectedIndex.size();
    }

    /**
     * Always an empty list; there is no stored selection for the trend main chart.
     */
    public ArrayList<PbIndexBean> getSelectedTrendMainIndex() {
        return new ArrayList<>();
    }

    public ArrayList<PbIndexBean> getSelectedTrendSubIndex() {
        // A fixed set in this order: OI, MACD, KDJ, RSI. Each id missing from the catalog leaves a
        // null entry at its place.
        ArrayList<PbIndexBean> indexList = new ArrayList<>();
        PbIndexBean indexBean = getIndexByID("OI");
        indexList.add(indexBean);
        indexBean = getIndexByID("MACD");
        indexList.add(indexBean);
        indexBean = getIndexByID("KDJ");
        indexList.add(indexBean);
        indexBean = getIndexByID("RSI");
        indexList.add(indexBean);
        return indexList;
    }

    /*******************可选指标 ********************************/
    public ArrayList<PbIndexBean> getUnSelectedMainIndexs() {
        return filterUnselected(mainIndex, mainSelectedIndex);
    }

    public ArrayList<PbIndexBean> getUnSelectedSubIndexs() {
        return filterUnselected(subIndex, subSelectedIndex);
    }

    /**
     * Returns 1 on success and -1 for a null context, a missing or empty file, or unparsable JSON.
     * "MainIndex" and "OtherIndex" hold nested JSON strings that parseIndexLists parses again. The
     * catalog lists are replaced only when parsing succeeds.
     */
    public int initIndexFromFile(Context context) {
        if (context == null) return -1;
        String content = null;
        PbFileService fileService = new PbFileService(context);
        String indexconfigName = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbIndexConfig.json");
        content = fileService.readFileWithPath(indexconfigName);
        if (content == null || content.isEmpty()) {
            return -1;
        }
        JSONObject jo = (JSONObject) JSONValue.parse(content);
        if (jo != null) {
            mainIndex = parseIndexLists(jo.getAsString("MainIndex"), PbIndexBean.TYPE_MAIN_INDICATOR);
            subIndex = parseIndexLists(jo.getAsString("OtherIndex"), PbIndexBean.TYPE_SUB_INDICATOR);
            defaultVersion = jo.getAsString("Version");
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Depends on initIndexFromFile having filled the catalog and defaultVersion, because both the
     * default config and the id lookup read them. The file is rewritten only when restore dropped
     * ids unknown to the catalog.
     */
    public void readUserIndicatorsFromLocal(Context context) {
        loadUserConfig(context);
        boolean isMainExpired = false;
        isMainExpired |= restoreMainSelected();
        boolean isSubExpired = false;
        isSubExpired |= restoreSubSelected();
        if (isMainExpired || isSubExpired) {
            writeUserIndicatorsToLocal(context);
        }
    }

    /*****************记录上次打开的历史指标************************/
    public void savePreviousIndicatorId(String indicatorType,String indicatorName) {
        PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", indicatorType, indicatorName);
    }

    /**
     * 记录上次退出时的主图指标
     * @param mainId
     */
    public void savePreviousMainIndicatorId(String mainId) {
        savePreviousIndicatorId(KEY_PREVIOUS_KLINE_MAIN_INDICATOR, mainId);
    }

    public void savePreviousSubIndicatorId(String subId) {
        savePreviousIndicatorId(KEY_PREVIOUS_KLINE_SUB_INDICATOR, subId);
    }

    /**
     * 更新正在选中的主图指标，并写入本地
     * @param context
     * @param mainIndicatorSelecetedList
     */
    public void updateMainIndicatorSelected(Context context, ArrayList<PbIndexBean> mainIndicatorSelecetedList)
    {
        // Clears and refills the same list object instead of swapping in the argument, so holders
        // of mainSelectedIndex see the change; both lists are then saved.
        mainSelectedIndex.clear();
        mainSelectedIndex.addAll(mainIndicatorSelecetedList);
        writeUserIndicatorsToLocal(context);
    }

    /**
     * 更新正在选中的副图指标，并写入本地
     * @param context
     * @param subIndicatorSelecetedList
     */
    public void updateSubIndicatorSelected(Context context, ArrayList<PbIndexBean> subIndicatorSelecetedList)
    {
        subSelectedIndex.clear();
        subSelectedIndex.addAll(subIndicatorSelecetedList);
        writeUserIndicatorsToLocal(context);
    }

    /**
     * 把选择的使用的指标，写入本地
     * @param context
     */
    public void writeUserIndicatorsToLocal(Context context) {
        // Saves both lists with the version already loaded; the returned JSON is not used here.
        saveUserConfig(context, configVersion, mainSelectedIndex, subSelectedIndex);
    }


    public String getPreviousIndicatorId(String indicatorType,String defaultIndicator) {
        return PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", indicatorType, defaultIndicator);
    }

    /**
     * Inner class holding a parsed catalog side. allList is the union of the other two in add
     * order, and the getters hand out the live lists.
     */
    public class IndexLists {
        public ArrayList<PbIndexBean> checkedList = new ArrayList<>();
        public ArrayList<PbIndexBean> uncheckedList = new ArrayList<>();
        public ArrayList<PbIndexBean> allList = new ArrayList<>();

        public void addChecked(PbIndexBean indexBean) {
            checkedList.add(indexBean);
            allList.add(indexBean);
        }

        public void addUnchecked(PbIndexBean indexBean) {
            uncheckedList.add(indexBean);
            allList.add(indexBean);
        }

        public ArrayList<PbIndexBean> getAll() {
            return allList;
        }

        public ArrayList<PbIndexBean> getChecked() {
            return checkedList;
        }

        public ArrayList<PbIndexBean> getUnchecked() {
            return uncheckedList;
        }
    }

}
