package com.cfmmc.app.cfmmckh.common;

import java.util.Map;

/**
 * Stand-in for the callback of the futures open-account SDK (which cannot be had here): the SDK
 * answers its address request through it, success with the address's fields, fail with a message.
 */
public interface HttpCallback {

    void success(Map<String, Object> info);

    void fail(String message);
}
