/*
 * Reads conditionEntry.json once into a JSON object when the singleton is first requested. Its
 * "kaicang", "pingcang" and "gaoji" arrays are parsed into entry lists only when each getter is
 * first called. Lookups by type id search the kaicang list and then the pingcang list, and ids
 * found in neither get a newly built entity whose title comes from a fixed set of condition type
 * constants. An empty config file yields an empty JSON object, so every list getter then returns
 * null.
 */
package com.galrero.fenrira.trade.conditionalorder.model;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.melvador.model.PbConditionType;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Loads all condition entries from the local config file
 */

public class PbConTypeManager {
    private static final String VIEW_MODEL_TAG = "PbConEntryViewModel";
    private static PbConTypeManager instance;
    private final JSONObject config;
    private ArrayList<PbConEntryEntity> kaicangList, pingcangList, gaojiList;


    private PbConTypeManager() {
        String configString = readConfigFile();
        if (!TextUtils.isEmpty(configString)) {
            // The file content must parse to a JSON object; an empty read falls back to an empty
            // object, so config is never null.
            config = (JSONObject) JSONValue.parse(configString);
        } else {
            config = new JSONObject();
        }
    }

    private PbConEntryEntity findEntryById(ArrayList<PbConEntryEntity> pbConEntryEntities, int id) {
        if (pbConEntryEntities == null) {
            return null;
        }
        for (PbConEntryEntity pbConEntryEntity : pbConEntryEntities) {
            if (pbConEntryEntity.getId() == id) {
                return pbConEntryEntity;
            }
        }
        return null;
    }

    /**
     * A missing array returns null rather than an empty list, and null elements are skipped.
     */
    private ArrayList<PbConEntryEntity> parseEntryList(JSONArray array) {
        ArrayList<PbConEntryEntity> pbConEntryEntities;
        if (array != null) {
            pbConEntryEntities = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                JSONObject json = (JSONObject) array.get(i);
                if (json != null) {
                    PbConEntryEntity conEntryEntity = new PbConEntryEntity();
                    conEntryEntity.setData(json);
                    pbConEntryEntities.add(conEntryEntity);
                }
            }
        } else {
            pbConEntryEntities = null;
        }
        return pbConEntryEntities;
    }

    private String readConfigFile() {
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        String resultString = fileService.readFileWithPath(
                PbGlobalData.getInstance().getPbresConfPathWithFileName("conditionEntry.json"));
        return resultString;
    }

    public static PbConTypeManager getInstance() {
        if (instance == null) {
            instance = new PbConTypeManager();
        }
        return instance;
    }

    public ArrayList<PbConEntryEntity> getGaojiList() {
        // Parsed on first call and cached; when the key is missing the result stays null, so the
        // lookup repeats on each call and null is returned.
        if (gaojiList == null) {
            JSONArray array = (JSONArray) config.get("gaoji");
            gaojiList = parseEntryList(array);
        }
        return gaojiList;
    }

    public ArrayList<PbConEntryEntity> getKaicangList() {
        if (kaicangList == null) {
            JSONArray array = (JSONArray) config.get("kaicang");
            kaicangList = parseEntryList(array);
        }
        return kaicangList;
    }

    public PbConEntryEntity getPbConEntryEntityByType(int type) {
        // Calling the getters first makes sure each list is parsed before its field is searched;
        // the first match wins, kaicang before pingcang, and the gaoji list is not searched.
        if (getKaicangList() != null) {
            PbConEntryEntity kaicangItem = findEntryById(kaicangList, type);
            if (kaicangItem != null) {
                return kaicangItem;
            }
        }
        if (getPingcangList() != null) {
            PbConEntryEntity pingcangItem = findEntryById(pingcangList, type);
            if (pingcangItem != null) {
                return pingcangItem;
            }
        }
        // No configured entry matches: a fresh entity carries the id and a title from the fixed
        // mapping, e.g. PbConditionType_HXXD gives "画线下单", while any other unknown id gets an
        // empty title; a new object is built on every such call.
        PbConEntryEntity entryEntity = new PbConEntryEntity();
        entryEntity.setId(type);
        String name = "";
        if (type == PbConditionType.PbConditionType_OLD_ZSZY) {
            name = "止损止盈";
        } else if (type == PbConditionType.PbConditionType_OLD_YSZSKC) {
            name = "止损开仓/自动止损止盈";
        } else if (type == PbConditionType.PbConditionType_HXXD) {
            name = "画线下单";
        } else if (type == PbConditionType.PbConditionType_OLD_BBD) {
            name = "保本单";
        }
        entryEntity.setTitle(name);
        return entryEntity;
    }

    public String getPbConTypeNameByTypeId(int type) {
        String name = "";
        // getPbConEntryEntityByType never returns null, so the name is the found or built entity's
        // title.
        PbConEntryEntity entryEntity = getPbConEntryEntityByType(type);
        if (entryEntity != null) {
            name = entryEntity.getTitle();
        }
        return name;
    }

    public ArrayList<PbConEntryEntity> getPingcangList() {
        if (pingcangList == null) {
            JSONArray array = (JSONArray) config.get("pingcang");
            pingcangList = parseEntryList(array);
        }
        return pingcangList;
    }

}
