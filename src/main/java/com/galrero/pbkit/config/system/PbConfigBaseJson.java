/*
 * Wraps one parsed json-smart JSONObject and reads values from it at two depths: a "section" is a
 * top-level key, and a "field" is a key inside a top-level object. Every reader starts from the
 * caller's default or a new empty container and replaces it only when each level is present. A
 * missing section or key therefore never yields null unless the caller passes null as the default.
 * The object either arrives ready-made or is parsed from a file under the PbGlobalData config
 * path, and reloadConfig swaps it for a fresh parse of a named file.
 */
package com.galrero.pbkit.config.system;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbConfigBaseJson {
    /**
     * Null when the file text read at construction was empty; all readers then return their
     * defaults.
     */
    private JSONObject json;

    private Context context;
    public PbConfigBaseJson (Context context, JSONObject json) {
        this.context = context;
        this.json = json;
    }

    public PbConfigBaseJson (Context context, String fileName) {
        this.context = context;

        PbFileService pbFileService = new PbFileService(context);
        String strFilePathName = PbGlobalData.getInstance().getPbresConfPathWithFileName(fileName);
        String str = pbFileService.readFileWithPath(strFilePathName);
        // An empty read leaves json null instead of parsing, so the bean still answers with
        // defaults.
        if(TextUtils.isEmpty(str)) {
            return;
        }
        // The cast assumes the file's top level is a JSON object; an array at the top level throws
        // ClassCastException.
        json = (JSONObject)JSONValue.parse(str);
    }

    /**
     * Changes only the in-memory object, so a later reloadConfig replaces it and drops the change.
     * Null or empty arguments, or no loaded JSON, make this a no-op.
     */
    public void putSectionJSONObject(String sectionKey, JSONObject jsonObj) {
        if(json != null && !TextUtils.isEmpty(sectionKey) && jsonObj != null) {
            json.put(sectionKey, jsonObj);
        }
    }

    public int readFieldInt(String section,String key,int intNoExistValue) {
        // The default is turned into text first, so absent and present values go through the same
        // PbSTD.StringToInt conversion.
        String jsonValue = readFieldString(section, key, String.valueOf(intNoExistValue));
        return PbSTD.StringToInt(jsonValue);
    }

    public JSONArray readFieldJSONArray(String section,String key) {
        JSONArray sectionJsonArr = new JSONArray();
        if (json != null) {
            JSONObject jsonSection = (JSONObject) json.get(section);
            if (jsonSection != null) {
                // Returns the stored array itself, so edits by the caller change the loaded JSON.
                // A value of another type at this key throws ClassCastException.
                JSONArray jsonValue = (JSONArray) jsonSection.get(key);
                if (jsonValue != null) {
                    sectionJsonArr = jsonValue;
                }
            }
        }
        return sectionJsonArr;
    }

    public JSONObject readFieldJSONObject(String section,String key) {
        JSONObject sectionJson = new JSONObject();
        if (json != null) {
            JSONObject jsonSection = (JSONObject) json.get(section);
            if (jsonSection != null) {
                JSONObject jsonValue = (JSONObject) jsonSection.get(key);
                if (jsonValue != null) {
                    sectionJson = jsonValue;
                }
            }
        }
        return sectionJson;
    }

    public String readFieldString(String section,String key) {
        return readFieldString(section, key, "");
    }

    public String readFieldString(String section,String key,String noExistString) {
        String pValue = noExistString;
        if (json != null) {
            JSONObject jsonSection = (JSONObject)json.get(section);
            if(jsonSection!=null) {
                // getAsString gives the text form of any value, so a number 15 comes back as "15"
                // and a nested object as its JSON text.
                String str = jsonSection.getAsString(key);
                if (str != null) {
                    pValue = str;
                }
            }
        }
        return pValue;
    }

    public int readSectionInt(String section,int intNoExistValue) {
        String jsonValue = readSectionString(section, String.valueOf(intNoExistValue));
        return PbSTD.StringToInt(jsonValue);
    }

    public JSONArray readSectionJSONArray(String section) {
        JSONArray jsonArray = new JSONArray();
        if (json != null) {
            JSONArray value = (JSONArray) json.get(section);
            if (value != null) {
                jsonArray = value;
            }
        }
        return jsonArray;
    }

    public JSONObject readSectionJSONObject(String section) {
        JSONObject sectionJson = new JSONObject();
        if (json != null) {
            JSONObject jsonSection = (JSONObject) json.get(section);
            if (jsonSection != null) {
                sectionJson = jsonSection;
            }
        }
        return sectionJson;
    }

    public String readSectionString(String section) {
        return readSectionString(section, "");
    }

    public String readSectionString(String section,
                                    String noExistString) {
        String pValue = noExistString;
        if (json != null) {
            // A top-level object or array also comes back here as its JSON text.
            String str = json.getAsString(section);
            if (str != null) {
                pValue = str;
            }
        }
        return pValue;
    }

    public void reloadConfig(String fileName) {
        PbFileService pbFileService = new PbFileService(context);
        String strFilePathName = PbGlobalData.getInstance().getPbresConfPathWithFileName(fileName);
        String str = pbFileService.readFileWithPath(strFilePathName);
        // An empty read keeps the previously loaded JSON instead of clearing it.
        if(TextUtils.isEmpty(str)) {
            return;
        }
        json = (JSONObject)JSONValue.parse(str);
    }

}
