/*
 * Loads a subclass's JSON configuration from a named file under the app's files directory. When
 * that file is missing, empty or unreadable, it falls back to the subclass's built-in default
 * JSON. The constructor calls initFile, which is where getConfFileName and getDefaultConfJson are
 * first called, so subclass overrides run before the subclass's own fields are initialised. The
 * accessors return the parsed object and its "dealings", "entrust" and "position" arrays, or null
 * while nothing is loaded.
 */
package com.galrero.fenrira.trade.optionandstockpages;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public abstract class BaseConfig {

    private File configFile;
    private JSONObject confJson;


    public abstract String getDefaultConfJson();

    public abstract String getConfFileName();

    public BaseConfig() {
        initFile();
    }


    /**
     * An empty input gives null. The parse result is cast to JSONObject, so the top-level JSON
     * value must be an object.
     */
    private JSONObject parseJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return (JSONObject) JSONValue.parse(json);
    }

    @Nullable
    public JSONObject getConfJson() {
        return confJson;
    }

    public JSONArray getDealingsJson() {
        if (confJson == null) {
            return null;
        }
        // A missing key gives null. A value that is not an array fails the cast with a
        // ClassCastException.
        return (JSONArray) confJson.get("dealings");
    }

    public JSONArray getEntrustJson() {
        if (confJson == null) {
            return null;
        }
        return (JSONArray) confJson.get("entrust");
    }

    public JSONArray getPositionJson() {
        if (confJson == null) {
            return null;
        }
        return  (JSONArray)confJson.get("position");
    }

    /**
     * Initializes default config.
     *
     */
    public void initDefaultConfig() {

        confJson = parseJson(getDefaultConfJson());
    }


    /**
     * Init File
     */
    public void initFile() {
        // The directory is filesDir + "/" + CONF_PATH, and the file name comes from the subclass.
        File confPath = new File(PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath() + "/" + PbGlobalData.CONF_PATH);
        configFile = new File(confPath, getConfFileName());
        // A missing file, an exception or empty content all make parseConfig return null, and each
        // of these loads the default.
        if (parseConfig() == null) {
            initDefaultConfig();
        }
    }

    /**
     * Reads the config file and parses its content into the config JSONObject.
     *
     * @return the parsed config, or null if the file is missing, empty or cannot be read.
     */
    public JSONObject parseConfig() {
        if (configFile == null || !configFile.exists()) {
            return null;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(configFile));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without newlines, which is fine for JSON because whitespace
                // between tokens is optional.
                sb.append(line);
            }
            // confJson is replaced only when reading succeeds. After an exception, the previous
            // value is kept.
            this.confJson = parseJson(sb.toString());
            return this.confJson;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs on every path, so the reader is closed after success and after failure alike.
            PbH5Utils.closeStream(reader);

        }
        return null;
    }

}
