/*
 * Declares device-information collection. syncGetDeviceInfo returns a string map directly, while
 * the async variants take a Handler and report through PbInfoCollectCallback. startCtpPrefetch and
 * stopCtpPrefetch start and stop a prefetch for an IP.
 */
package com.galrero.thirdsdkinterface;

import android.os.Handler;

import java.util.HashMap;

public interface PbInfoCollectionInterface {

    HashMap<String, String> syncGetDeviceInfo(String param, String package_name);

    void asyncGetDeviceInfo(Handler handler, PbInfoCollectCallback callback, String url, String package_name);

    void asyncGetDeviceInfoForH5(Handler handler, PbInfoCollectCallback callback, String package_name);

    void startCtpPrefetch(String ctpIP);

    void stopCtpPrefetch();
}
