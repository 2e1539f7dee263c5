/*
 * Lazily created singleton that reads a JSON help file from the resource config path once, on the
 * first getInstance call, and turns each object in its ZSZYSettingHelp array into a help entity.
 * Reading, parsing and list building run in order inside the private constructor. If the file is
 * empty, or the parsed value is null, the list stays null until getLinearList replaces it with an
 * empty list. Callers then look entries up by id in a list they pass in.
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

public class PbZSZYSettingHelpManager {

    private String settingTitle;
    private ArrayList<PbConHelpEntity> linearList;
    private String settingFilePath;

    //JsonResolve
    private PbZSZYSettingHelpManager() {
        loadSettings();
    }

    private void loadSettings() {
        String json = readSettingsFile();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JSONObject data = (JSONObject) JSONValue.parse(json);
        parseSettings(data);
    }

    private void parseSettings(JSONObject data) {
        if (data != null) {
            // A missing key yields null, which parseHelpEntities turns into an empty list, so
            // linearList ends up empty rather than null.
            JSONArray vCodePlaceBean = (JSONArray) data.get("ZSZYSettingHelp");
            ArrayList<PbConHelpEntity> types = parseHelpEntities(vCodePlaceBean);
            linearList = new ArrayList<>();
            linearList.addAll(types);
        }
    }

    private ArrayList<PbConHelpEntity> parseHelpEntities(JSONArray beans) {
        if (beans != null) {
            ArrayList<PbConHelpEntity> types = new ArrayList<>();
            for (int j = 0; j < beans.size(); j++) {
                JSONObject bean = (JSONObject) beans.get(j);
                // Null array slots are skipped, so the result can be shorter than the array.
                if (bean != null){
                    PbConHelpEntity type = new PbConHelpEntity();
                    type.setData(bean);
                    types.add(type);
                }
            }
            return types;
        } else {
            return new ArrayList<>();
        }
    }

    private String readSettingsFile() {
        PbFileService service = new PbFileService(PbGlobalData.getInstance().getContext());
        String path = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbZSZYSettingInstructions.json");
        return service.readFileWithPath(path);
    }

    private static PbZSZYSettingHelpManager instance;

    public static PbZSZYSettingHelpManager getInstance() {
        if (instance == null) {
            instance = new PbZSZYSettingHelpManager();
        }
        return instance;
    }

    /**
     * Linear scan that returns the first entity with a matching id, or null if there is none; the
     * list must not be null.
     */
    public PbConHelpEntity getEntityById(List<PbConHelpEntity> list, int id) {
        for (PbConHelpEntity entity : list) {
            if (entity.id == id) {
                return entity;
            }
        }
        return null;
    }

    public ArrayList<PbConHelpEntity> getLinearList() {
        if (linearList == null) {
            linearList = new ArrayList<>();
        }
        return linearList;

    }

}
