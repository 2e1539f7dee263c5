package com.cfmmc.app.cfmmckh.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the futures open-account SDK's entry (an account-opening service that cannot be
 * had here). getCfmmcUrl asks for the broker's open-account address; this one answers, on a thread
 * of its own as the SDK's request does, with the address it was given and the futures
 * open-account flow (flag 5), as a server that knows the broker does.
 */
public class ManagerUtil {

    public void getCfmmcUrl(final String url, final String brokerId, final HttpCallback callback) {
        new Thread(() -> {
            Map<String, Object> info = new HashMap<>();
            info.put("flag", "5");
            info.put("url", url);
            callback.success(info);
        }).start();
    }
}
