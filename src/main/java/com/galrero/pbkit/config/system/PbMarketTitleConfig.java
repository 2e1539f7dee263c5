/*
 * Loads a market's list of column title settings from an XML file under the app's files directory.
 * It also keeps a user-customized subset of those titles, stored as JSON in a separate file.
 * initTitleSetting is the entry point: it parses the XML into titleSettings and allTitleSettings,
 * then tries to read the user's JSON into dzTitleSettings, and when that fails it seeds the subset
 * from the items marked checked and writes it out. A version attribute in the XML is compared with
 * one kept in preferences, and a newer XML version deletes the user file so the subset is rebuilt
 * from defaults. updateDZMyTitleSettings replaces the subset and saves it straight away.
 */
package com.galrero.pbkit.config.system;

import android.content.Context;
import android.util.Xml;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.utils.PbEncodingUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.xmlpull.v1.XmlPullParser;

public class PbMarketTitleConfig implements IPbMarketTitleConfig
{
    private static final String LOG_TAG = "PbMarketTitleConfig";
    private Context context;

    /**
     * Items parsed from the XML, filled by loadTitleSettings; it holds the very same objects as
     * allTitleSettings.
     */
    private ArrayList<PbMyTitleSetting> titleSettings; 
    /**
     * Starts as 1.0 and is replaced by the version attribute of the pbitems tag each time the XML
     * is parsed.
     */
    public  String mTitleSettingVersion = "1.0";
    private ArrayList<PbMyTitleSetting> allTitleSettings;
    /**
     * The user's chosen titles. This stays null until initTitleSetting runs, so
     * clearDZMyTitleSettings and SaveDZMyTitleSetting_Ex need initialization to have happened
     * first.
     */
    private ArrayList<PbMyTitleSetting> dzTitleSettings;
    /**
     * Name of the bundled XML, resolved through PbGlobalData to a relative path under the files
     * directory.
     */
    private String titleSettingFilename;
    /**
     * Name of the JSON file holding the user's subset, read and written through PbFileService.
     */
    private String userTitleSettingFilename;
    /**
     * Preference key under which the last seen XML version is stored.
     */
    private String titleConfigPrefKey;

    public PbMarketTitleConfig(Context ctx, String titleSettingFilename,
                               String userTitleSettingFilename, String titleConfigPrefKey) {
        context = ctx;
        this.titleSettingFilename = titleSettingFilename;
        this.userTitleSettingFilename = userTitleSettingFilename;
        this.titleConfigPrefKey = titleConfigPrefKey;
    }

    private PbMarketTitleConfig() {
    }

    /**
     * Parses the XML with a pull parser. Each item tag becomes a PbMyTitleSetting that is added to
     * both lists on its closing tag, and the pbitems tag drives the version check. Exceptions from
     * opening or parsing are caught and printed rather than rethrown, so a broken file leaves
     * whatever was read before the failure.
     */
    private void loadTitleSettings(String title_filename) {
        InputStream is = null;
        try {
            // The full path is the app files directory, a slash, then the relative config path
            // supplied by PbGlobalData.
            String path = context.getFilesDir().getAbsolutePath();
            String filePath = PbGlobalData.getInstance().getPbresConfPathWithFileName(title_filename);
            path += "/";
            path += filePath;
            File myFile = new File(path);

            is = new FileInputStream(myFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        XmlPullParser parser = Xml.newPullParser();

        try {
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            PbMyTitleSetting myTitleSetting = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // Both lists are emptied at document start, so a second parse replaces the
                        // items instead of appending to them. This depends on initTitleSetting
                        // having created the lists.
                        titleSettings.clear();
                        allTitleSettings.clear();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (name.equalsIgnoreCase("pbitems")) {
                            mTitleSettingVersion = parser.getAttributeValue(null, "version");
                            // An empty stored version marks the first run, in which case the XML
                            // version is simply recorded.
                            String titleVersion = PbPreferenceEngine.getInstance().getString("com.galrero.preference.application",
                                    titleConfigPrefKey, "");
                            //判断是否需要更新
                            if (titleVersion.isEmpty()) { //保存当前版本号
                                PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application",
                                        titleConfigPrefKey, mTitleSettingVersion);
                            } else {
                                // Only a strictly greater XML version deletes the user file. Doing
                                // this during parsing, before initTitleSetting reads that file,
                                // makes the read fail, so the subset is rebuilt from the checked
                                // defaults.
                                if (PbSTD.StringToValue(mTitleSettingVersion) > PbSTD.StringToValue(titleVersion)) {
                                    PbFileService PbFileService = new PbFileService(context);
                                    PbFileService.deleteFile(userTitleSettingFilename); //删除个人配置
                                    //保存当前版本号
                                    PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application",
                                            titleConfigPrefKey, mTitleSettingVersion);
                                }
                            }
                        } else if (name.equalsIgnoreCase("item")) {
                            myTitleSetting = new PbMyTitleSetting();
                            myTitleSetting.name = parser.getAttributeValue(null, "name");
                            myTitleSetting.id = parser.getAttributeValue(null, "fieldNO");
                            myTitleSetting.sortType = parser.getAttributeValue(null, "sortType");
                            myTitleSetting.market = parser.getAttributeValue(null, "market");
                            String subIDResult = parser.getAttributeValue(null, "subID");
                            // subID keeps the PbMyTitleSetting default when the attribute is
                            // absent.
                            if (subIDResult != null) {
                                myTitleSetting.subID = subIDResult;
                            }

                            // Only an integer value of 0 gives false and any other value gives
                            // true; the checked attribute below follows the same rule.
                            int isFixed = PbSTD.StringToInt(parser.getAttributeValue(null, "fixed"));
                            if (isFixed == 0) {
                                myTitleSetting.isFixed = false;
                            } else {
                                myTitleSetting.isFixed = true;
                            }

                            int isChecked = PbSTD.StringToInt(parser.getAttributeValue(null, "checked"));
                            if (isChecked == 0) {
                                myTitleSetting.isChecked = false;
                            } else {
                                myTitleSetting.isChecked = true;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // An item is stored only on its closing tag. myTitleSetting is then reset,
                        // so a closing tag with no fresh item adds nothing.
                        if (parser.getName().equalsIgnoreCase("item")) {
                            if (myTitleSetting != null) {
                                if (allTitleSettings == null) {
                                    allTitleSettings = new ArrayList<PbMyTitleSetting>();
                                }
                                allTitleSettings.add(myTitleSetting);

                                if (titleSettings == null) {
                                    titleSettings = new ArrayList<PbMyTitleSetting>();
                                }
                                titleSettings.add(myTitleSetting);
                                myTitleSetting = null;
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }

            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes dzTitleSettings as a JSON object whose AllTitle array holds name, id, isFixed,
     * isChecked and sortType for each item, every value as a string; for example, isFixed true
     * becomes "true". market and subID are not written, and a null field becomes the text null. A
     * write failure is logged and not rethrown.
     */
    public synchronized void SaveDZMyTitleSetting_Ex(String logicModuleString, long date) {
        JSONObject jObject = new JSONObject();

        JSONArray jUserDefineTitleArray = new JSONArray();

        for (PbMyTitleSetting myt : dzTitleSettings) {
            JSONObject jObjTitle = new JSONObject();

            jObjTitle.put("name", myt.name + "");
            jObjTitle.put("id", myt.id + "");
            jObjTitle.put("isFixed", myt.isFixed + "");
            jObjTitle.put("isChecked", myt.isChecked + "");
            jObjTitle.put("sortType", myt.sortType + "");

            jUserDefineTitleArray.add(jObjTitle);
        }

        jObject.put("AllTitle", jUserDefineTitleArray);

        PbLog.d(LOG_TAG, "Start writeToFile");
        byte[] content = jObject.toJSONString().getBytes();
        PbFileService pbFileService = new PbFileService(context);
        try {
            pbFileService.saveToFile(userTitleSettingFilename, content, content.length);
            PbLog.i("SaveDZMyTitleSetting_Ex Success!");
        } catch (Exception e) {
            PbLog.e("SaveDZMyTitleSetting_Ex Error!");
        }
    }

    /**
     * 清空定制配置
     */
    public synchronized void clearDZMyTitleSettings() {
        dzTitleSettings.clear();
    }

    @Override
    public ArrayList<PbMyTitleSetting> getTitleSettingArray() {
        return titleSettings;
    }

    @Override
    public ArrayList<PbMyTitleSetting> getTitleSettingArray_DZ() {
        // Returns a new list holding the same item objects, so callers can reorder or remove
        // entries without touching dzTitleSettings. An empty list comes back when dzTitleSettings
        // has not been created.
        ArrayList<PbMyTitleSetting> dzList = new ArrayList<PbMyTitleSetting>();
        if (dzTitleSettings != null)
            for (int i = 0; i < dzTitleSettings.size(); i++) {
                dzList.add(dzTitleSettings.get(i));
            }

        return dzList;
    }

    /**
     * 获取自定义标题数组（所有）
     */
    @Override
    public ArrayList<PbMyTitleSetting> getTitleSettingArray_DZ_ALL() {
        // Also the live internal list, sharing its items with titleSettings.
        return allTitleSettings;
    }

    @Override
    public void initTitleSetting() {
        if (titleSettings == null) {
            titleSettings = new ArrayList<PbMyTitleSetting>();
        }
        if (allTitleSettings == null) {
            allTitleSettings = new ArrayList<PbMyTitleSetting>();
        }
        loadTitleSettings(titleSettingFilename);

        dzTitleSettings = new ArrayList<PbMyTitleSetting>();
        if (readMytitleSetting_Ex(titleSettingFilename) < 0) {
            for (int i = 0; i < allTitleSettings.size(); i++) {
                if (allTitleSettings.get(i).isChecked) {
                    dzTitleSettings.add(allTitleSettings.get(i));
                }
            }
            startSaveDZMyTitleSettingImmediately(titleSettingFilename);
        }
    }

    /**
     * Returns -1 when the user file has no size, cannot be read, or its content throws while being
     * cast or walked; a missing AllTitle array lands there too. A null parse result returns 0 and
     * leaves dzTitleSettings unchanged. The boolean fields go through Boolean.valueOf, so only the
     * text true, in any case, gives true.
     */
    public synchronized int readMytitleSetting_Ex(String logicModuleString) {
        PbLog.d(LOG_TAG, "Start writeToFile");
        int len = 0;
        PbFileService pbFileService = new PbFileService(context);
        String strRet = "";
        len = pbFileService.getFileSize(userTitleSettingFilename);
        if (len < 0) {
            return -1;
        }
        byte[] content = new byte[len + 1];
        if (pbFileService.readFile(userTitleSettingFilename, content) == -1) {
            return -1;
        }
        strRet = PbEncodingUtils.getString(content, "UTF-8");
        try {
            JSONObject jObject = (JSONObject) JSONValue.parse(strRet);

            if (jObject != null) {
                JSONArray allTitle = (JSONArray) jObject.get("AllTitle");

                if (dzTitleSettings == null) {
                    dzTitleSettings = new ArrayList<PbMyTitleSetting>();
                } else {
                    // Clearing the list first makes a successful read replace the subset rather
                    // than append to it.
                    dzTitleSettings.clear();
                }

                Iterator it = allTitle.iterator();

                while (it.hasNext()) {
                    JSONObject obj = (JSONObject) it.next();
                    PbMyTitleSetting pbtitle = new PbMyTitleSetting();
                    pbtitle.name = (String) obj.get("name");
                    pbtitle.id = (String) obj.get("id");
                    pbtitle.isFixed = Boolean.valueOf((String) obj.get("isFixed"));
                    pbtitle.isChecked = Boolean.valueOf((String) obj.get("isChecked"));
                    pbtitle.sortType = (String) obj.get("sortType");

                    dzTitleSettings.add(pbtitle);
                }
            }
        } catch (Exception ex) {
            return -1;
        }

        return 0;
    }

    /**
     * Saves synchronously, then sleeps 10 ms and returns 0; an interrupt is only printed.
     */
    public int startSaveDZMyTitleSettingImmediately(String logicModuleString) {
        SaveDZMyTitleSetting_Ex(logicModuleString, PbSTD.getCurDataTime());
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public synchronized void updateDZMyTitleSettings(ArrayList<PbMyTitleSetting> array) {
        clearDZMyTitleSettings();

        for (int i = 0; i < array.size(); i++) {
            PbMyTitleSetting myt = new PbMyTitleSetting();

            myt.name = array.get(i).name;
            myt.id = array.get(i).id;
            myt.isFixed = array.get(i).isFixed;
            myt.isChecked = array.get(i).isChecked;
            myt.sortType = array.get(i).sortType;

            this.dzTitleSettings.add(myt);
        }

        startSaveDZMyTitleSettingImmediately(titleSettingFilename);
    }

}
