/*
 * Keeps one shared list of detail-menu entries loaded from a JSON config and reordered by a
 * comma-separated id order saved in preferences. Chosen ids are badged as new until clicked. The
 * first getInstance call builds the instance, and the constructor must load originalMenus before
 * initSortedMenus, which looks ids up in it. getSortedMenus hands out the live sortedMenus list,
 * which saveCustomerMenuList refills in place. Clicked-new ids and a one-way "more" flag are also
 * persisted, so they survive a restart.
 */
package com.galrero.fenrira.customui.render.line;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.fenrira.customui.hqdetail.PbThirdMenusData;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbHQMenuManger {
    private static final String TAG = "PbHQMenuManger";
    public final static String FUNC_MINGX = "FUNC_MINGX";
    public final static String FUNC_F10 = "FUNC_F10";
    public final static String FUNC_JIAOYI = "FUNC_JIAOYI";
    public final static String FUNC_BIANJFZ = "FUNC_BIANJFZ";
    public final static String FUNC_HUAX = "FUNC_HUAX";
    public final static String FUNC_FENX = "FUNC_FENX";
    public final static String FUNC_ZIJLX = "FUNC_ZIJLX";
    public final static String FUNC_LONGHB = "FUNC_LONGHB";
    public final static String FUNC_KUCCD = "FUNC_KUCCD";
    public final static String FUNC_XINW = "FUNC_XINW";
    public final static String FUNC_YUJ = "FUNC_YUJ";
    public final static String FUNC_GUANLPZ = "FUNC_GUANLPZ";
    public final static String FUNC_SHANDXD = "FUNC_SHANDXD";
    public final static String FUNC_HUAXXD = "FUNC_HUAXXD";
    public final static String FUNC_TIAOJD = "FUNC_TIAOJD";
    public final static String FUNC_QUJTJ = "FUNC_QUJTJ";
    /**
     * Ids still badged as new, seeded with FUNC_QUJTJ and shrunk as ids are clicked. The
     * copy-on-write list lets loops read a stable snapshot while entries are removed.
     */
    private List<String> newMenuIds = new CopyOnWriteArrayList<>(
            new ArrayList<String>() {
                {
                    add(FUNC_QUJTJ);
                }
            }
    );
    /**
     * Menu entries in config-file order; findMenuById and initSortedMenus read from it.
     */
    private ArrayList<PbHqBottomBtnData> originalMenus;
    private ArrayList<PbHqBottomBtnData> sortedMenus;
    /**
     * Clicked ids, each followed by a comma; saveMenuClicked appends to it and writes it back.
     */
    private String clickedNewIds;
    private boolean moreClicked;

    private PbHQMenuManger(Activity activity) {
        originalMenus = loadMenusFromFile(activity);
        sortedMenus = initSortedMenus();
        // No saved order yields an empty list, so the file order is copied in.
        if(sortedMenus.isEmpty()){
            sortedMenus.addAll(originalMenus);
        }
    }

    /**
     * Linear scan returning the first entry with that id; null for an empty id, a null list or no
     * match.
     */
    private PbHqBottomBtnData findMenuById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        if (originalMenus == null) {
            return null;
        }
        for (PbHqBottomBtnData menuData : originalMenus) {
            if (id.equals(menuData.id)) {
                return menuData;
            }
        }
        return null;
    }

    /**
     * Parses the items array. Entries without a title are dropped, and those with an eventId
     * become PbThirdMenusData rather than plain buttons. An empty or missing file returns early,
     * before the clicked-ids and more flags are read, so those keep their defaults.
     */
    private ArrayList<PbHqBottomBtnData> loadMenusFromFile(Activity activity){
        ArrayList<PbHqBottomBtnData> menus=new ArrayList<>();
        PbFileService fileService = new PbFileService(activity);
        String fileName = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbDetailMenus.json");
        String configFileString = fileService.readFileWithPath(fileName);
        if (TextUtils.isEmpty(configFileString)) {
            return menus;
        }
        // The casts throw ClassCastException if the top level or an item is not a JSON object.
        JSONObject allData = (JSONObject) JSONValue.parse(configFileString);
        JSONObject data;
        if (allData != null) {
            PbLog.d(TAG,"initOriginalFromFile: read and parse");
            allData.getAsString("version");
            allData.getAsString("versionDate");
            JSONArray items = (JSONArray) allData.get("items");
            if (null != items && items.size() > 0) {
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    data= (JSONObject) items.get(i);
                    String textStr = data.getAsString("title");
                    String imageRes = data.getAsString("icon");
                    String id = data.getAsString("id");
                    String eventId =  data.getAsString("eventId");
                    if (!TextUtils.isEmpty(textStr)) {
                        if (!TextUtils.isEmpty(eventId)) {
                            PbThirdMenusData cellData = new PbThirdMenusData();
                            cellData.id = id;
                            cellData.textStr = textStr;
                            cellData.imageRes = imageRes;
                            cellData.eventId = eventId;
                            menus.add(cellData);
                        } else {
                            PbHqBottomBtnData cellData = new PbHqBottomBtnData();
                            cellData.id = id;
                            cellData.textStr = textStr;
                            cellData.imageRes = imageRes;
                            cellData.imageResChecked = data.getAsString("icon_selected");
                            menus.add(cellData);
                        }
                    }
                }
            }
        }
        clickedNewIds = PbPreferenceEngine.getInstance()
                .getString("hq_detail_guide", "pb_trade_hq_menu_new", "");
        moreClicked = PbPreferenceEngine.getInstance()
                .getBoolean("hq_detail_guide", "pb_trade_hq_menu_more", false);

        PbLog.d(TAG,"initOriginalFromFile:clickedNew= " + clickedNewIds);
        // split drops the trailing empty piece, so a stored FUNC_QUJTJ followed by a comma removes
        // FUNC_QUJTJ, and no entry gets the new badge.
        if (!TextUtils.isEmpty(clickedNewIds)) {
            String[] splits = clickedNewIds.split(",");
            for (String id : splits) {
                if(newMenuIds.contains(id)){
                    newMenuIds.remove(id);
                }
            }
        }
        if (!menus.isEmpty()) {
            for (PbHqBottomBtnData bean : menus) {
                for (String id : newMenuIds) {
                    if (id.equals(bean.id)) {
                        bean.bNew = true;
                    }
                }
            }
        }

        return  menus;
    }

    /**
     * Joins ids with commas and removes the last comma, so entries A and B give A,B; null or empty
     * input gives null.
     */
    private String buildMenuIdString(List<PbHqBottomBtnData> menuDatas) {
        if (menuDatas == null) {
            return null;
        }
        if (menuDatas.isEmpty()) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        int size = menuDatas.size();
        for (int i = 0; i < size; i++) {
            PbHqBottomBtnData menuData = menuDatas.get(i);
            stringBuilder.append(menuData.id);
            stringBuilder.append(",");
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        Log.d(TAG, "saveCustomerMenuList: " + stringBuilder.toString());
        return stringBuilder.toString();
    }

    public ArrayList<PbHqBottomBtnData> getFilteredMenus(List<String> ids){
        return getFilteredMenus(ids,false);
    }
    /**
     * The result follows sortedMenus order, not ids order, and each match is removed from ids. The
     * caller's list must therefore be mutable and non-null, and it ends holding only unmatched
     * ids. Example: sorted [A,B,C] with ids [C,A] gives [A,C] and leaves ids empty. With
     * bIncludeThird, every PbThirdMenusData is added whatever ids holds.
     */
    public ArrayList<PbHqBottomBtnData> getFilteredMenus(List<String> ids,boolean bIncludeThird){
        ArrayList<PbHqBottomBtnData> menus=new ArrayList<>();
        List<PbHqBottomBtnData> sortedMenus=getSortedMenus();
        for (int i=0;i<sortedMenus.size();i++){
            PbHqBottomBtnData data=sortedMenus.get(i);
            if(bIncludeThird && data instanceof PbThirdMenusData){
                menus.add(data);
            }else if (ids.contains(data.id)){
                menus.add(data);
                ids.remove(data.id);
            }
        }
        return menus;
    }

    public boolean getMoreClicked(){
        return moreClicked;
    }
    public ArrayList<PbHqBottomBtnData> getSortedMenus(){
        return sortedMenus;
    }

    /**
     * Saved ids come first in saved order, and unknown ones are skipped. Every remaining original
     * entry is then appended in file order, so entries new to the config still appear. Example:
     * saved C,A with originals [A,B,C] gives [C,A,B]; no saved string gives an empty list.
     */
    public ArrayList<PbHqBottomBtnData> initSortedMenus() {
        String idString = PbPreferenceEngine.getInstance()
                .getString("pref_name_hq_menu_setting", "pref_key_hq_menu_order", "");
        ArrayList<PbHqBottomBtnData> newMenus = new ArrayList<>();
        if (!TextUtils.isEmpty(idString)) {
            String[] splits = idString.split(",");
            for (String split : splits) {
                PbHqBottomBtnData data = findMenuById(split);
                if (data != null) {
                    newMenus.add(data);
                }
            }
            if (originalMenus != null) {
                for (int i = 0; i < originalMenus.size(); i++) {
                    PbHqBottomBtnData data = originalMenus.get(i);
                    if (data != null && !newMenus.contains(data)) {
                        newMenus.add(data);
                    }
                }
            }
        }
        return newMenus;
    }
    /**
     * Writes the order first, then refills sortedMenus in place so holders of getSortedMenus see
     * it. menuDatas must be non-null and must not be that same list, since clear runs before
     * addAll.
     */
    public void saveCustomerMenuList(ArrayList<PbHqBottomBtnData> menuDatas) {
        PbPreferenceEngine.getInstance().saveString("pref_name_hq_menu_setting",
                "pref_key_hq_menu_order", buildMenuIdString(menuDatas));
        if(sortedMenus ==null){
            sortedMenus =new ArrayList<>();
        }else{
            sortedMenus.clear();
        }
        sortedMenus.addAll(menuDatas);
    }

    /**
     * Acts only for ids still in newMenuIds, so each id is recorded once. It clears bNew in both
     * lists, appends the id plus a comma to clickedNewIds and persists it. Example: an empty
     * history followed by a click on FUNC_QUJTJ stores FUNC_QUJTJ and a comma.
     */
    public void saveMenuClicked(PbHqBottomBtnData data) {
        String id = data.id;
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (!newMenuIds.contains(id)) {
            return;
        }
        newMenuIds.remove(id);

        for (PbHqBottomBtnData bean : originalMenus) {
            if (id.equals(bean.id)) {
                bean.bNew = false;
            }
        }

        for (PbHqBottomBtnData bean : sortedMenus) {
            if (id.equals(bean.id)) {
                bean.bNew = false;
            }
        }

        if (TextUtils.isEmpty(clickedNewIds)) {
            clickedNewIds = new String();
        }
        StringBuffer buffer = new StringBuffer(clickedNewIds);
        buffer.append(id);
        buffer.append(",");
        String saveStr = buffer.toString();
        PbLog.d(TAG,"onMenuClick:saveStr= " + saveStr);
        clickedNewIds = saveStr;
        PbPreferenceEngine.getInstance()
                .saveString("hq_detail_guide",
                        "pb_trade_hq_menu_new", clickedNewIds);
    }

    /**
     * One-way flag: the preference is written only on the first call.
     */
    public void saveMoreClicked(){
        if(moreClicked){
            return;
        }
        moreClicked=true;
        PbPreferenceEngine.getInstance()
                .saveBoolean("hq_detail_guide",
                        "pb_trade_hq_menu_more", moreClicked);
    }

    /**
     * Synchronized, so concurrent first calls build one instance. The Activity is used only for
     * that first file read, and later arguments are ignored.
     */
    public static synchronized PbHQMenuManger getInstance(Activity mContext){
        if(instance==null){
            instance=new PbHQMenuManger(mContext);
        }

        return instance;
    }

    private static PbHQMenuManger instance;
}
