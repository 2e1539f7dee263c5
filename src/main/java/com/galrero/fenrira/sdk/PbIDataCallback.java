package com.galrero.fenrira.sdk;

/**
 * Receives data as a raw string, unparsed.
 */
public interface PbIDataCallback {
    /**
     * 返回原始数据
     * @param data 原始数据字符串
     */
    void onGetData(String data);
}
