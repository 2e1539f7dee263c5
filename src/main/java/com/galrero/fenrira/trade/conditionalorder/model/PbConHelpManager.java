/*
 * Reads PbConditionInstructions.json from the resource config path once, when the lazily created
 * singleton is first requested, and keeps the parsed result in memory. The "conditionHelp" object
 * supplies two lists: the grid list from "conditionType" and the linear list from "other", with
 * the linear list led by a copy of the first grid entry. Four instruction strings come from the
 * root object. If the file is empty nothing is parsed, so the list getters hand out empty lists
 * and the instruction getters return null.
 */
package com.galrero.fenrira.trade.conditionalorder.model;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Loads all help instruction strings from the local config file
 */

public class PbConHelpManager {
    private static PbConHelpManager instance;
    private ArrayList<PbConHelpEntity> linearList;
    private ArrayList<PbConHelpEntity> gridList;

    private String conditionSettingIns, conditionConfirmIns, stopProfitSettingIns, stopProfitConfirmIns;

    private String reservedText1, reservedText2;


    /**
     * All parsing happens here, so the file is read only once per singleton and later changes to
     * it are not picked up.
     */
    private PbConHelpManager() {
        loadInstructions();
    }

    private void loadInstructions() {
        String configResult = readConfigFile();
        if (TextUtils.isEmpty(configResult)) {
            return;
        }
        // The root is expected to be a JSON object; a missing "conditionHelp" key passes null and
        // leaves both lists unset.
        JSONObject jsonObject = (JSONObject) JSONValue.parse(configResult);
        parseConditionHelp((JSONObject) jsonObject.get("conditionHelp"));
        parseInstructionTexts(jsonObject);
    }

    private void parseConditionHelp(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONArray gridArray = (JSONArray) jsonObject.get("conditionType");
            ArrayList<PbConHelpEntity> gridLinearEntryEntityArrayList = parseEntityList(gridArray);

            gridList = new ArrayList<>();
            gridList.addAll(gridLinearEntryEntityArrayList);

            JSONArray linearArray = (JSONArray) jsonObject.get("other");
            ArrayList<PbConHelpEntity> linearEntryEntityArrayList = parseEntityList(linearArray);

            // The linear list starts with one extra entity: a copy of the first grid entry's id,
            // title, icon and help list, or a blank entity when the grid list is empty, followed
            // by the "other" entries. For example, 3 grid entries and 2 other entries give a
            // linear list of 3.
            PbConHelpEntity conHelpEntity = new PbConHelpEntity();
            if (!gridList.isEmpty()) {
                conHelpEntity.setData(gridList.get(0));
            }
            linearList = new ArrayList<>();
            linearList.add(conHelpEntity);
            linearList.addAll(linearEntryEntityArrayList);
        }
    }

    private void parseInstructionTexts(JSONObject jsonObject){
        if(jsonObject != null){
            conditionSettingIns = jsonObject.getAsString("conditionSettingIns");
            conditionConfirmIns = jsonObject.getAsString("conditionConfirmIns");
            stopProfitSettingIns = jsonObject.getAsString("stopProfitSettingIns");
            stopProfitConfirmIns = jsonObject.getAsString("stopProfitConfirmIns");
        }
    }

    /**
     * Never returns null: a missing array gives an empty list, and null elements are skipped.
     */
    private ArrayList<PbConHelpEntity> parseEntityList(JSONArray array) {
        ArrayList<PbConHelpEntity> pbConEntryEntities;
        if (array != null) {
            pbConEntryEntities = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                JSONObject json = (JSONObject) array.get(i);
                if (json != null) {
                    PbConHelpEntity conEntryEntity = new PbConHelpEntity();
                    conEntryEntity.setData(json);
                    pbConEntryEntities.add(conEntryEntity);
                }
            }
        } else {
            pbConEntryEntities = new ArrayList<>();
        }
        return pbConEntryEntities;
    }

    private String readConfigFile() {
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        String resultString = fileService.readFileWithPath(
                PbGlobalData.getInstance().getPbresConfPathWithFileName("PbConditionInstructions.json"));
        return resultString;
    }

    /**
     * Creates the instance on first call, which triggers the file read and parse.
     */
    public static PbConHelpManager getInstance() {
        if (instance == null) {
            instance = new PbConHelpManager();
        }
        return instance;
    }

    public String getConditionConfirmIns() {
        return conditionConfirmIns;
    }

    public String getConditionSettingIns() {
        return conditionSettingIns;
    }

    /**
     * Linear scan that returns the first entity with a matching id, or null when none matches; the
     * list itself must not be null.
     */
    public PbConHelpEntity getEntityById(List<PbConHelpEntity> list, int id) {
        for (PbConHelpEntity entity : list
                ) {
            if (entity.id == id) {
                return entity;
            }
        }
        return null;
    }

    public ArrayList<PbConHelpEntity> getGridList() {
        // When no config was parsed an empty list is created once and kept, so callers need no
        // null check.
        if (gridList == null) {
            gridList = new ArrayList<>();
        }
        return gridList;
    }

    public ArrayList<PbConHelpEntity> getLinearList() {
        if (linearList == null) {
            linearList = new ArrayList<>();
        }
        return linearList;
    }

    public String getStopProfitConfirmIns() {
        return stopProfitConfirmIns;
    }

    public String getStopProfitSettingIns() {
        return stopProfitSettingIns;
    }
}
