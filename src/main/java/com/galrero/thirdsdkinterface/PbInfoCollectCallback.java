/*
 * Callback for the asynchronous lookups in PbInfoCollectionInterface, which receive a
 * string-to-string map.
 */
package com.galrero.thirdsdkinterface;

import java.util.HashMap;

public interface PbInfoCollectCallback {
    void onGetInfo(HashMap<String, String> ret);
}
