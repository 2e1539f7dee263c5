/*
 * Keeps one shared set of chart indicator definitions and the user's chosen indicators for the
 * main chart and the sub chart. initIndexFromFile parses the bundled PbIndexConfig.json into
 * mainIndexs and subIndexs, each with checked and unchecked beans, and sets defaultVersion.
 * readUserIndicatorsFromLocal then loads PbIndexUserConfig.json, creating it from the checked
 * defaults when it is absent or when its major version is older. It rebuilds mainSelectedIndexs
 * and subSelectedIndexs by looking each saved id up in the default lists. Selection changes
 * replace those lists and rewrite the user file on a background thread, and createIndexImpl turns
 * a bean into a calculator by reflection.
 */
package com.galrero.fenrira.customui.indexgraph;

import android.content.Context;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbIndexManager {

    /**
     * Default definitions, replaced wholesale by initIndexFromFile; main beans get type 0 and sub
     * beans type 1.
     */
    public IndexLists mainIndexs = new IndexLists();
    public IndexLists subIndexs = new IndexLists();
    
    public static final String KEY_PREVIOUS_MAIN_INDICATOR = "previous_main_id";
    public static final String KEY_PREVIOUS_SUB_INDICATOR = "previous_sub_id";

    /**
     * The user's current choices in display order. When filled by applyUserIndicators, they are
     * the same bean objects held in mainIndexs and subIndexs, so user params set on them also show
     * in the default lists.
     */
    public ArrayList<PbIndexBean> mainSelectedIndexs = new ArrayList<>();
    public ArrayList<PbIndexBean> subSelectedIndexs = new ArrayList<>();

    /**
     * Parsed from the user file by loadUserConfig. They stay null if that load returns early, and
     * applying a null list then does nothing.
     */
    public ArrayList<PbUserIndicator> userMainIndicators;
    public ArrayList<PbUserIndicator> userSubIndicators;
    /**
     * userVersion is the version of the user file last read or written; defaultVersion comes from
     * the bundled config.
     */
    public String userVersion;
    public String defaultVersion;

    public static PbIndexManager instance;

    /**
     * Guards userConfigSeq and serializes the background writes of the user file.
     */
    private static final Object USER_CONFIG_LOCK = new Object();
    /**
     * Counts saveUserConfig calls; a write thread proceeds only if its number is still the latest.
     */
    private static long userConfigSeq = 0;

    /**
     * Lazily creates the shared manager; synchronized so concurrent first calls get one object.
     */
    public static synchronized PbIndexManager getInstance() {
        if (instance == null) {
            instance = new PbIndexManager();
        }
        return instance;
    }

    /**
     * Returns true when the bundled default version is ahead of the user file's. Both must be set,
     * differ ignoring case and have at least two dot-separated parts, and only the first part is
     * compared numerically. User 1.5 and default 2.0 gives true, while user 1.2 and default 1.9
     * gives false because 1 is not greater than 1.
     */
    public final boolean isUserConfigNewer() {
        boolean bRet = false;
        if (userVersion != null && defaultVersion != null && !userVersion.equalsIgnoreCase(defaultVersion)) {
            String[] userVersionCompents = userVersion.split("\\.");
            String[] nativeVersionCompents = defaultVersion.split("\\.");
            if (userVersionCompents != null && nativeVersionCompents != null && userVersionCompents.length >= 2
                    && nativeVersionCompents.length >= 2 && PbSTD.StringToDouble(nativeVersionCompents[0]) > PbSTD
                    .StringToDouble(userVersionCompents[0])) {
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * Converts each element with String.valueOf, so numbers become their text; a null array gives
     * an empty list rather than null.
     */
    public final ArrayList<String> toStringList(JSONArray jsonarray) {
        ArrayList<String> params = new ArrayList<>();
        if (jsonarray != null) {
            Iterator it = jsonarray.iterator();
            while (it.hasNext()) {
                String s = String.valueOf(it.next());
                params.add(s);
            }
        }

        return params;
    }

    /**
     * IndexId goes through getEnglishIndexIdByChinese. UserParams starts as its own list built
     * from the DefaultParams key until user settings overwrite it. Missing array keys yield empty
     * lists, and the decimal count is read from the key spelled Dicimal.
     */
    public final PbIndexBean parseIndexBean(JSONObject jsonobject, int type) {
        PbIndexBean indexbean = new PbIndexBean();
        indexbean.IndexId = PbIndexBean.getEnglishIndexIdByChinese((String) jsonobject.getAsString("IndexId"));
        indexbean.type = type;
        indexbean.DefaultParams = toStringList((JSONArray) jsonobject.get("DefaultParams"));
        indexbean.UserParams = toStringList((JSONArray) jsonobject.get("DefaultParams"));
        indexbean.PrevHint = toStringList((JSONArray) jsonobject.get("PrevHint"));
        indexbean.NextHint = toStringList((JSONArray) jsonobject.get("NextHint"));
        indexbean.OutputId = toStringList((JSONArray) jsonobject.get("OutputId"));
        indexbean.OutputType = toStringList((JSONArray) jsonobject.get("OutputType"));
        indexbean.HorizontalLines = toStringList((JSONArray) jsonobject.get("HorizontalLines"));
        indexbean.decimal = PbSTD.StringToInt((String) jsonobject.getAsString("Dicimal"));

        return indexbean;
    }

    /**
     * Looks up the calculator class by name in MAIndex's package, so IndexId ROC maps to ROCIndex.
     * The class needs a public no-argument constructor and must implement IndexInterface. Any
     * failure, including an unknown id or a failed cast, returns null.
     */
    public IndexInterface createIndexImpl(PbIndexBean indexBean) {
        String classPkgName = MAIndex.class.getPackage().getName();
        String className = classPkgName + "." + indexBean.IndexId + "Index";
        Class<?> classType = null;
        IndexInterface indexImpl = null;
        try {
            classType = Class.forName(className);
            indexImpl = (IndexInterface) classType.newInstance();
        } catch (Exception e) {
            return null;
        }

        return indexImpl;
    }

    /**
     * Expects a JSON object with Checked and UnChecked arrays of bean objects, and both keys must
     * be present when the text parses. Text that does not parse to an object gives an IndexLists
     * with nothing added. Order within each array is kept.
     */
    public final IndexLists parseIndexLists(String stringJson, int type) {
        JSONObject indexFileContents = (JSONObject) JSONValue.parse(stringJson);
        IndexLists indexlists = new IndexLists();
        if (indexFileContents != null) {
            JSONArray checked = (JSONArray) indexFileContents.get("Checked");
            Iterator it2 = checked.iterator();
            while (it2.hasNext()) {
                JSONObject jsonobject = (JSONObject) it2.next();
                PbIndexBean indexbean = parseIndexBean(jsonobject, type);
                indexlists.addChecked(indexbean);
            }

            JSONArray unchecked = (JSONArray) indexFileContents.get("UnChecked");
            it2 = unchecked.iterator();
            while (it2.hasNext()) {
                JSONObject jsonobject = (JSONObject) it2.next();
                PbIndexBean indexbean = parseIndexBean(jsonobject, type);
                indexlists.addUncheck(indexbean);
            }
        }

        return indexlists;
    }

    /**
     * Only IndexId and UserParams are stored, which are the two keys parseUserIndicators reads
     * back.
     */
    public final String serializeIndexBeans(ArrayList<PbIndexBean> indexbeans) {
        PbJSONArray jsonarray = new PbJSONArray();
        if (indexbeans != null) {
            for (int i = 0; i < indexbeans.size(); i++) {
                PbIndexBean indexbean = indexbeans.get(i);
                PbJSONObject jsonobj = new PbJSONObject();
                jsonobj.put("IndexId", indexbean.IndexId, false);
                jsonobj.put("UserParams", serializeParams(indexbean.getUserParams()), true);
                jsonarray.add(jsonobj.getString());
            }
        }

        return jsonarray.getString();
    }

    /**
     * paramlist must not be null; values are added in order.
     */
    public final String serializeParams(List<String> paramlist) {
        PbJSONArray jsonarray = new PbJSONArray();
        for (int i = 0; i < paramlist.size(); i++) {
            jsonarray.add(paramlist.get(i));
        }

        return jsonarray.getString();
    }

    /**
     * Returns the beans of indexlists, in getAllIndexs order, whose IndexId is not among the
     * selected ones. Ids compare exactly, case included. Either argument null gives an empty list.
     */
    public final ArrayList<PbIndexBean> excludeSelected(IndexLists indexlists, ArrayList<PbIndexBean> selectedIndexs) {
        ArrayList<PbIndexBean> indexs = new ArrayList<>();
        HashMap<String, PbIndexBean> exculdeSelectedIndexMap = new HashMap<>();
        if (selectedIndexs != null && indexlists != null) {
            int i;
            for (i = 0; i < selectedIndexs.size(); i++) {
                PbIndexBean indexbean = selectedIndexs.get(i);
                exculdeSelectedIndexMap.put(indexbean.getIndexId(), indexbean);
            }

            ArrayList<PbIndexBean> allIndexs = indexlists.getAllIndexs();

            for (i = 0; i < allIndexs.size(); i++) {
                PbIndexBean indexbean = allIndexs.get(i);
                if (!exculdeSelectedIndexMap.containsKey(indexbean.getIndexId())) {
                    indexs.add(indexbean);
                }
            }
        }

        return indexs;
    }

    /**
     * Returns 1 on success. Returns -1 for a null context, a missing or empty file, or text that
     * is not a JSON object. MainIndex and OtherIndex are nested objects that getAsString turns
     * back into JSON text for parseIndexLists.
     */
    public int initIndexFromFile(Context context) {
        if (context == null)
            return -1;
        PbFileService fileService = new PbFileService(context);
        String indexFileName = "PbIndexConfig.json";
        String filePath = PbGlobalData.getInstance().getPbresConfPathWithFileName(indexFileName);
        String indexFileContents = fileService.readFileWithPath(filePath);
        if (indexFileContents == null || indexFileContents.isEmpty()) {
            return -1;
        }

        JSONObject indexFileContentJson = (JSONObject) JSONValue.parse(indexFileContents);

        if (indexFileContentJson != null) {
            mainIndexs = parseIndexLists((String) indexFileContentJson.getAsString("MainIndex"), 0);
            subIndexs = parseIndexLists((String) indexFileContentJson.getAsString("OtherIndex"), 1);
            defaultVersion = (String) indexFileContentJson.getAsString("Version");
            return 1;
        } else {
            return -1;
        }
    }
    
    /**
     * Both ids live in the application preference file; the getters return an empty string when
     * nothing was saved.
     */
    public String getPreviousMainIndicatorId() {
        return PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", KEY_PREVIOUS_MAIN_INDICATOR, "");
    }
    
    public void savePreviousMainIndicatorId(String id) {
        PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", KEY_PREVIOUS_MAIN_INDICATOR, id);
    }
    
    public String getPreviousSubIndicatorId() {
        return PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", KEY_PREVIOUS_SUB_INDICATOR, "");
    }
    
    public void savePreviousSubIndicatorId(String id) {
        PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", KEY_PREVIOUS_SUB_INDICATOR, id);
    }

    /**
     * Returns a new list so callers can reorder it without touching the stored selection; the
     * beans themselves are shared.
     */
    public ArrayList<PbIndexBean> getSelectedMainIndexs() {
        ArrayList<PbIndexBean> beans = new ArrayList<>();
        beans.addAll(mainSelectedIndexs);
        return beans;
    }

    public ArrayList<PbIndexBean> getSelectedSubIndex() {
        ArrayList<PbIndexBean> beans = new ArrayList<>();
        beans.addAll(subSelectedIndexs);
        return beans;
    }

    /**
     * Main selections come first, then sub selections.
     */
    public ArrayList<PbIndexBean> getAllCheckBeans() {
        ArrayList<PbIndexBean> indexBeans = new ArrayList<>();
        indexBeans.addAll(getSelectedMainIndexs());
        indexBeans.addAll(getSelectedSubIndex());
        return indexBeans;
    }

    /**
     * Works through the singleton, not this object. Beans without a matching calculator class are
     * left out, and a repeated IndexId keeps the last instance created.
     */
    public HashMap<String, IndexInterface> getAllCheckInterface() {
        ArrayList<PbIndexBean> indexBeans = PbIndexManager.getInstance().getAllCheckBeans();
        HashMap<String, IndexInterface> indexMap = new HashMap<>();
        for (PbIndexBean indexBean : indexBeans) {
            IndexInterface indexImpl = PbIndexManager.getInstance().createIndexImpl(indexBean);
            if (indexImpl != null) {
                indexMap.put(indexBean.getIndexId(), indexImpl);
            }
        }
        return indexMap;
    }

    /**
     * Case-insensitive search of the main definitions first, then the sub ones, so an id present
     * in both resolves to the main bean. indexId must not be null; returns null when not found.
     */
    public PbIndexBean getIndexByID(String indexId) {
        ArrayList<PbIndexBean> all = mainIndexs.getAllIndexs();
        for (PbIndexBean indexBean : all) {
            if (indexBean.IndexId.toUpperCase().equals(indexId.toUpperCase())) {
                return indexBean;
            }
        }

        all = subIndexs.getAllIndexs();
        for (PbIndexBean indexBean : all) {
            if (indexBean.IndexId.toUpperCase().equals(indexId.toUpperCase())) {
                return indexBean;
            }
        }

        return null;
    }

    public ArrayList<PbIndexBean> getUnSelectedMainIndexs() {
        return excludeSelected(mainIndexs, mainSelectedIndexs);
    }

    public ArrayList<PbIndexBean> getUnSelectedSubIndexs() {
        return excludeSelected(subIndexs, subSelectedIndexs);
    }

    /**
     * Expects a JSON array of objects with IndexId and UserParams; text that parses to null, or an
     * empty array, gives an empty list.
     */
    public final ArrayList<PbUserIndicator> parseUserIndicators(String jsonArrayString) {
        JSONArray jsonarray = (JSONArray) JSONValue.parse(jsonArrayString);
        ArrayList<PbUserIndicator> indicators = new ArrayList<>();
        if (jsonarray != null && jsonarray.size() > 0) {
            for (int i = 0; i < jsonarray.size(); i++) {
                JSONObject jsonobj = (JSONObject) jsonarray.get(i);
                PbUserIndicator indicator = new PbUserIndicator();
                indicator.indicatorId = (String) jsonobj.getAsString("IndexId");
                indicator.userParams = toStringList((JSONArray) jsonobj.get("UserParams"));
                indicators.add(indicator);
            }
        }

        return indicators;
    }

    /**
     * Rebuilds indicators in the order of uindicators, copying each entry's params onto the
     * matching default bean. Entries whose id has no default are removed from uindicators itself,
     * and a true result asks the caller to rewrite the user file. If either list is null, nothing
     * changes and false is returned.
     */
    public final boolean applyUserIndicators(ArrayList<PbIndexBean> indicators, ArrayList<PbUserIndicator> uindicators) {
        boolean needUpdateUserFile = false;
        if (indicators != null && uindicators != null) {
            indicators.clear();

            for (int i = 0; i < uindicators.size(); ++i) {
                PbUserIndicator indicator = uindicators.get(i);
                PbIndexBean indexBean = getIndexByID(indicator.indicatorId);
                if (indexBean != null) {
                    //default index,add to memery list
                    indexBean.setUserParams(indicator.userParams);
                    indicators.add(indexBean);
                } else {
                    //not in the default index list, drop it
                    uindicators.remove(i);
                    // Steps back after a removal so the entry shifted into slot i is checked next.
                    // With ids MA, XYZ, KDJ and XYZ unknown, removing index 1 and then
                    // decrementing makes the loop visit KDJ at index 1.
                    i--;
                    needUpdateUserFile = true;
                }
            }
        }

        return needUpdateUserFile;
    }

    public final boolean applyMainUserIndicators() {
        boolean needUpdateUserFile = applyUserIndicators(mainSelectedIndexs, userMainIndicators);
        return needUpdateUserFile;
    }

    public final boolean applySubUserIndicators() {
        boolean needUpdateUserFile = applyUserIndicators(subSelectedIndexs, userSubIndicators);
        return needUpdateUserFile;
    }

    /**
     * Reads the user file from the app's file area, falling back to a fresh one built from the
     * checked defaults. When the defaults are newer, the file is deleted and the method calls
     * itself. That second pass builds the default config stamped with defaultVersion, so the
     * version check fails and the recursion stops.
     */
    public final void loadUserConfig(Context context) {
        PbFileService fileService = new PbFileService(context);
        String userFilePath = "PbIndexUserConfig.json";//user in android fold
        String userFileContents = fileService.readFileWithPath(userFilePath);
        if (userFileContents == null || userFileContents.isEmpty()) {//no user file in dataFold path
            userFileContents = buildDefaultUserConfig(context);
            if(userFileContents == null) {
                return;
            }
        }

        JSONObject userConfigJsonObject = (JSONObject) JSONValue.parse(userFileContents);
        if (userConfigJsonObject != null) {
            userVersion = (String) userConfigJsonObject.getAsString("Version");//data version, may different with assets version
            if (isUserConfigNewer()) {//asset's verison is newer than data's version, delete old user file to update
                fileService.deleteFile(userFilePath);
                loadUserConfig(context);
            } else {
                // From here userVersion equals defaultVersion, so later saves stamp the file with
                // the bundled version.
                userVersion = defaultVersion;
                userMainIndicators = parseUserIndicators((String) userConfigJsonObject.getAsString("MainIndex"));
                userSubIndicators = parseUserIndicators((String) userConfigJsonObject.getAsString("OtherIndex"));
            }
        }
    }

    /**
     * Also starts the background write and, as a side effect, sets userVersion to defaultVersion.
     */
    public final String buildDefaultUserConfig(Context context) {
        return saveUserConfig(context, defaultVersion, mainIndexs.getCheckedIndexs(), subIndexs.getCheckedIndexs());
    }

    /**
     * Returns the JSON at once; the file write happens on a background thread. Writes share one
     * lock, and a write is skipped when a later call has already been made. userVersion
     * is updated right away.
     */
    public final String saveUserConfig(final Context context, String version, ArrayList<PbIndexBean> mainIndicators, ArrayList<PbIndexBean> subIndicators) {
        PbJSONObject json = new PbJSONObject();
        json.put("Version", version, false);
        userVersion = version;
        json.put("MainIndex", serializeIndexBeans(mainIndicators), true);
        json.put("OtherIndex", serializeIndexBeans(subIndicators), true);
        final String jsonString = json.getString();
        final long seq;
        // The number is taken before the thread starts, so the order of calls, not thread
        // scheduling, decides which write survives.
        synchronized (USER_CONFIG_LOCK) {
            seq = ++userConfigSeq;
        }

        new Thread(new Runnable() {
            public Object lock = USER_CONFIG_LOCK;

            @Override
            public void run() {
                synchronized (lock) {
                    // A newer call has happened since this one and its own thread will write the
                    // latest JSON; skipping keeps an older snapshot from landing last.
                    if (seq != userConfigSeq) {
                        return;
                    }
                    byte[] data = jsonString.getBytes();
                    int dataLen = data.length;
                    PbFileService fileService = new PbFileService(context);
                    String userFilePath = "PbIndexUserConfig.json";

                    // Write failures are only logged; the returned JSON and the in-memory state
                    // are unaffected.
                    try {
                        fileService.saveToFile(userFilePath, data, dataLen);
                        PbLog.i("PbIndexManager", "writeNewUserFileFromDefault success!");
                    } catch (Exception e) {
                        PbLog.e("PbIndexManager", "writeNewUserFileFromDefault fail!");
                    }
                }
            }
        }).start();
        return jsonString;
    }

    /**
     * Lookups run against mainIndexs and subIndexs, and the version check uses defaultVersion, so
     * initIndexFromFile should run first. If either list drops unknown ids, the file is rewritten
     * to match.
     */
    public void readUserIndicatorsFromLocal(Context context) {
        loadUserConfig(context);

        boolean needUserFileUpdateFlag = false;

        needUserFileUpdateFlag |= applyMainUserIndicators();
        needUserFileUpdateFlag |= applySubUserIndicators();

        if (needUserFileUpdateFlag) {//some user indexs not in default index list.
            writeUserIndicatorsToLocal(context);
        }
    }

    /**
     * Copies the caller's list in its order, then saves both lists; subSelectedIndexs is written
     * unchanged.
     */
    public void updateMainIndicatorSelected(Context context, ArrayList<PbIndexBean> selected) {
        mainSelectedIndexs.clear();
        mainSelectedIndexs.addAll(selected);
        writeUserIndicatorsToLocal(context);
    }

    public void updateSubIndicatorSelected(Context context, ArrayList<PbIndexBean> selected) {
        subSelectedIndexs.clear();
        subSelectedIndexs.addAll(selected);
        writeUserIndicatorsToLocal(context);
    }

    /**
     * Uses userVersion, which equals defaultVersion after loadUserConfig.
     */
    public void writeUserIndicatorsToLocal(Context context) {
        saveUserConfig(context, userVersion, mainSelectedIndexs, subSelectedIndexs);
    }
}
