/*
 * Singleton that reads third-party statistics settings from the "xingye" section of an INI file
 * and gates SDK start-up on the authorised-login flag. initXingYeConfig must run before
 * initXingYeSdk, because authorLoginType starts at 0 and useAuthorLogin would then return false,
 * ending initXingYeSdk early. When the flag is 1, the three private init helpers run in a fixed
 * order: tingyun, channel, sensor data.
 */
package com.galrero.uimanager.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.galrero.commutils.fileutils.PbIniFile;

/**
 * 第三方统计SDK（听云、神策等）配置与初始化管理
 */
public class PbXingYeManager {

    /**
     * Created lazily by getInstance, whose synchronized modifier keeps concurrent first calls from
     * making two instances.
     */
    private static PbXingYeManager instance = null;
    private boolean sdkReady;
    private String channel="";

    private String sensorDataUrl;
    private String tingyunAppKey="";
    private String tingyunRedirectUrl="";
    private boolean sensorDataInited;
    private boolean tinyunInited;


    private int authorLoginType;
    /**
     * 上报地址
     */
    private String frmsUrl="";

    private static final String TAG = "PbXingYeManager";

    private PbXingYeManager() {
    }

    /**
     * Resolves the app's label resource; if the package or resource lookup throws, the exception
     * is printed and null is returned.
     */
    private synchronized  static String getAppLabel(Context context) {
        String applicationName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = null;
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            applicationName = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return applicationName;

    }

    /**
     * 判断SDK是否已经初始化完毕
     */
    private boolean isSdkReady() {
        return sdkReady;
    }


    /**
     * 获取唯一实例参数
     * @return 获取统计管理者实例
     */
    public static synchronized PbXingYeManager getInstance() {
        if (null == instance) {
            instance = new PbXingYeManager();
        }
        return instance;
    }

    /**
     * 从配置文件中解析配置信息
     * @param mPbIniFile
     */
    public void initXingYeConfig(PbIniFile mPbIniFile) {
        // Each key falls back to its default when absent; channel defaults to "pobpDefault" and
        // the others to empty text, with useAuthorLogin read as an int defaulting to 0.
        frmsUrl = mPbIniFile.ReadString("xingye","frmsURL","");
        channel = mPbIniFile.ReadString("xingye","channel","pobpDefault");
        tingyunAppKey = mPbIniFile.ReadString("xingye","tingyunAppkey","");
        tingyunRedirectUrl = mPbIniFile.ReadString("xingye","tingyunRedirectURL","");
        sensorDataUrl = mPbIniFile.ReadString("xingye","sensorDataURL","");
        authorLoginType = mPbIniFile.ReadInt("xingye","useAuthorLogin",0);
    }

    /**
     * 初始化各SDK，仅在授权登录模式下执行
     */
    public void initXingYeSdk() {
        // Returns before any helper runs unless authorLoginType is exactly 1.
        if(!useAuthorLogin())
            return;
        initTinyunSdk();
        initChannelSdk();
        initSensorDataSdk();
    }

    /**
     * 初始化听云SDK
     */
    private void initTinyunSdk(){

    }

    private void initSensorDataSdk(){

    }

    /**
     * 初始化渠道上报SDK
     */
    private void initChannelSdk() {

    }

    /**
     * 初始化
     * @param webView 报告webview交互请求
     * @param i  进度值
     */
    public void initJSMonitor(WebView webView, int i) {
    }

    /**
     * 设置听云用户ID
     */
    public void setTinyunUserId() {

    }


    /**
     * 设置神策用户ID
     */
    public void setSensorsUserId() {

    }

    /**
     * 获取uuid
     * @return uuid
     */
    public String getUUID() {
        return "";
    }

    /**
     * 神策SDK是否已初始化
     */
    public boolean initedSensorDataSDK() {
        return sensorDataInited;
    }

    /**
     * 当前听云sdk是否完全被加载
     */
    public boolean initedTinyunSDK() {
        return tinyunInited;
    }

    /**
     * 判断当前是否是授权登录模式
     * 1 是 ; 0 否
     */
    public boolean useAuthorLogin() {
        // Only the value 1 counts; 0, 2 or any other value means not authorised-login mode.
        return authorLoginType ==1;
    }
}
