package com.galrero.tradespeedunit.jni;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native trade-speed service (NativeTradeSpeedService), a Robolectric shadow: the
 * trade server list is tradeserver.cfg of the resource pack (in the module's work path), handed
 * over as it stands; the current node is kept per login type.
 */
@Implements(className = "com.galrero.tradespeedunit.jni.NativeTradeSpeedService", isInAndroidSdk = false)
public class ShadowNativeTradeSpeedService {

    static final Map<String, Integer> currentNodes = new HashMap<>();

    @Implementation
    protected int Init() {
        return 0;
    }

    static byte[] serverList() {
        try {
            return Files.readAllBytes(new File(ShadowNativeTradeSpeedModule.cfgPath, "tradeserver.cfg").toPath());
        } catch (Exception e) {
            return null;
        }
    }

    /** The node a login of loginType goes to (the current one, else the first), or null without a list. */
    public static JSONObject currentNode(String loginType) {
        byte[] b = serverList();
        Object list = b == null ? null : JSONValue.parse(b);
        Object type = list instanceof JSONObject ? ((JSONObject) list).get("LoginType_" + loginType) : null;
        Integer index;
        synchronized (currentNodes) {
            index = currentNodes.get(loginType);
        }
        return type instanceof JSONObject ? (JSONObject) ((JSONObject) type).get("Node" + (index == null ? 1 : index)) : null;
    }

    /** The server list into retBuff: 0 when it fits in hostType bytes, else the length it needs; -1 without a file. */
    @Implementation
    protected int TSP_GetServerFromFile(int hostType, byte[] retBuff) {
        byte[] b = serverList();
        if (b == null) {
            return -1;
        }
        if (b.length + 1 > Math.min(hostType, retBuff.length)) {
            return b.length;
        }
        System.arraycopy(b, 0, retBuff, 0, b.length);
        retBuff[b.length] = 0;
        return 0;
    }

    @Implementation
    protected int TSP_SetCurrentNode(String nodeName, int listType, boolean ipsortback) {
        synchronized (currentNodes) {
            currentNodes.put(nodeName, listType);
        }
        return 0;
    }
}
