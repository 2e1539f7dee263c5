package com.galrero.pbkit.cloud;

import com.sun.net.httpserver.HttpExchange;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the config centre (PbThirdSDKConfig.cfg [SettingForH5] url, http://127.0.0.1:16093/):
 * PbConfigCenterUtils.requestConfigCenter posts {envType, nativeVerNo, mobile, orgId, opVersion}. The
 * centre keeps the settings of each broker of the app's list (assets/pbjg.json): here every broker's
 * are the resource pack's PbSettingForH5.json, pointed at the stand-ins where they are served now. A
 * request older than the centre's opVersion gets errorCode "0" and the settings as body (the app keeps
 * them as PbSettingForH5.json and reads them with readFromConfigCenter); an up-to-date one gets
 * errorCode "0" and no body; an orgId that is no broker of the list gets errorCode "-1".
 */
public final class ConfigCenterStandInServer {

    public static final int PORT = 16093;

    private ConfigCenterStandInServer() {
    }

    static void http(HttpExchange ex) throws IOException {
        JSONObject request;
        try (InputStream in = ex.getRequestBody()) {
            request = (JSONObject) JSONValue.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONObject settings = (JSONObject) JSONValue.parse(CloudStandInServer.address(read("src/main/pbres/native/PbSettingForH5.json")));
        JSONObject body = (JSONObject) settings.get("body");
        JSONObject answer = new JSONObject();
        if (request == null || !broker(request.getAsString("orgId"))) {
            answer.put("errorCode", "-1");
            answer.put("errorMsg", "无此机构");
        } else {
            answer.put("errorCode", "0");
            if (version(request.getAsString("opVersion")) < version(body.getAsString("opVersion"))) {
                answer.put("body", body);
            }
        }
        CloudStandInServer.reply(ex, answer);
    }

    static boolean broker(String orgId) throws IOException {
        for (Object o : (JSONArray) ((JSONObject) JSONValue.parse(read("src/main/assets/pbjg.json"))).get("jglist")) {
            if (((JSONObject) o).getAsString("jgid").equals(orgId)) {
                return true;
            }
        }
        return false;
    }

    static int version(String opVersion) {
        try {
            return Integer.parseInt(opVersion);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
