/*
 * Plain holder for a third-party app's package name, download address and notice text, each of
 * which defaults to empty.
 */
package com.galrero.uimanager.data;

public class PbThirdAppInfo {
    /**
     * 包名
     */
    public String packageName = "";
    /**
     * 下载地址
     */
    public String downloadUrl = "";
    /**
     * 提示语
     */
    public String noticeInfo = "";
}
