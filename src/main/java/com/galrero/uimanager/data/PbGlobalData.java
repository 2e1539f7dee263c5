/*
 * Holds process-wide app state behind a lazily created singleton. That state covers configuration
 * from ini and JSON files and the config center, the quote-account and cloud-certify login, device
 * identifiers for login requests, and chart data shared between detail pages. Startup calls
 * initAppComm, which sets context and version, loads PbMain.cfg and the third-party SDK ini,
 * restores the saved account and token, then drops a token that has no login name. initAppPrivate
 * later reloads the JSON configs and market settings. Most getters create and cache their ini file
 * or parsed JSON on first use, and credentials and device ids pass through PbEncryption before
 * they are stored.
 */
package com.galrero.uimanager.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbBankConfigBean;
import com.galrero.pbkit.config.system.PbCommonConfigJson;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;
import com.galrero.pbkit.config.system.PbGoldConfigBean;
import com.galrero.pbkit.config.system.PbHQConfigJson;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.pbkit.config.system.PbOutsideConfigBean;
import com.galrero.pbkit.config.system.PbOutsideDelayConfigBean;
import com.galrero.pbkit.config.system.PbPublicConfigJson;
import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.pbkit.config.system.PbStockIndexConfigBean;
import com.galrero.pbkit.config.system.PbStockOptionConfigBean;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQListTypeItem;
import com.galrero.pbkit.pbjg.PbJgBean;
import com.galrero.pbkit.pbjg.PbJgManager;
import com.galrero.pbkit.pbsdk.IWebViewThirdCallback;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.pbkit.upgrade.PbUpgradeManager;
import com.galrero.pbkit.utils.PbDeviceIDUtil;
import com.galrero.pbkit.utils.PbEncodingUtils;
import com.galrero.uimanager.data.encryption.PbEncryption;
import com.galrero.uimanager.data.encryption.PbEncryptionForAuth;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbNewSearchManager;
import com.galrero.uimanager.sdk.PbKitSdkData;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import io.reactivex.annotations.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Global data manager of the app, singleton.
 */

public class PbGlobalData {

    public static final String APP_ORIGINAL_PACKAGENAME = "com.galrero.fenrira";
    /**
     * Market-list modes returned by getAddressMode and passed to PbHQConfigJson when the market
     * lists for quote types "0" and "6" are built.
     */
    public static final String HQ_MARKET_FZ = "FZ";
    public static final String HQ_MARKET_ZS = "ZS";
    public static final String HQ_MARKET = "hqMarket";
    public static final String POBO_INNER_VERSION_DATE = "2019-09-27";


    /**
     * JSON keys of a login response that setCloudCertifyTokenInfo checks in this order (rtoken,
     * then securePwd, then pwd). It removes all three before the response is written to the token
     * file.
     */
    public static final String RTOKEN = "rtoken";
    public static final String SPWD = "securePwd";
    public static final String PWD = "pwd";


    /**
     * Created by the first getInstance call and never replaced. Methods that read files or
     * preferences through context need initAppComm, initAppPrivate or setAppContext to have run
     * first.
     */
    private static PbGlobalData instance;
    /**
     * Folder of the native configuration files
     */
    public static String CONF_PATH = "pbres/native";
    /**
     * getMelvaDorUrl fills this from the config center's condition/serverUrl whenever it is empty.
     * setMelvaDorUrl only ever replaces it with a non-empty value.
     */
    public String mYunTradeServerUrl;


    private static final String LOG_TAG = "PbGlobalData";
    private static final String LOG_TAG_WAIPAN = "\u5916\u76d8";
    // login password types
    public static final int LOGIN_PWD_NORMAL = 0;
    /**
     * Kept in loginPwdType and saved as the fourth comma field of the cloud-certify account
     * record. setHQUserInfo picks RTOKEN over SECURE when both flags are set.
     */
    public static final int LOGIN_PWD_SECURE = 1;
    public static final int LOGIN_PWD_RTOKEN = 2;
    public static final int TRADE_ORDER_UI_STYLE_TRADITIONAL = 0;
    public static final int TRADE_ORDER_UI_STYLE_THREE_BUTTON = 1;

    // number of recently browsed contracts kept for the home page
    private static int maxRecentContracts = 9;
    public static boolean mIsCalledHQConnect;
    public static Map<String, Long> map;

    public final String EMPTY = "NA";

    private Context context;
    /**
     * Taken from the installed package's versionName. The appVersion argument of initAppComm is
     * used only when that name is missing or empty.
     */
    private String appVersion;
    private String innerVersion;
    // minutes before the token's end at which it already counts as expired
    private static final long TOKEN_MARGIN_MINUTES = 30L;

    /**
     * Working institution id, account and password for quote login. initMainConfig seeds them
     * together with the *Pub copies; setJGID, setJGAccount, setJGPwd and initJGAccInfo change only
     * these working values.
     */
    private String jgId = "";
    private String jgAccount;
    private String jgPwd;
    /**
     * Startup values set only in initMainConfig. isAPPPoboZSCF and isAppHKWaiPanPublic decide on
     * jgIdPub, while isZSCFMNJY and getSimpleJGID use the working jgId.
     */
    private String jgIdPub;
    private String jgAccountPub;
    private String jgPwdPub;
    private String wpAccountPub;
    private String wpPwdPub;
    public PbAppInfo pbAppInfo;
    public PbThirdAppInfo stockApp;
    public PbThirdAppInfo thirdApp1;
    public PbThirdAppInfo thirdApp2;
    private String upgradeChannel = "";
    /**
     * "-1" marks the value as not read yet. getPingAnSDKAppId replaces it on the first call, even
     * with an empty string, so the ini is consulted only once.
     */
    private String pingAnAppId = "-1";
    private String baiduChannel = "";

    /**
     * Permission settings from the [permission] section, set by loadPermissionAndConfig. When one
     * of the alert messages is empty, its getPermissionAlertMsg* getter builds a built-in text
     * instead.
     */
    private String needAlert = "";
    private String openAccountPermission = "";
    private String alertMsgPhone;
    private String alertMsgStorage;
    private String alertMsgCamera;
    private String alertMsgMic;

    /**
     * Set when PbMain.cfg [waipan] isHK is 1. initAppComm uses it to choose which saved account to
     * restore, and checkMelvaDorSupport refuses condition trading while it is true.
     */
    private boolean isHKWaiPan;

    public boolean logSentWifiOnly = true;
    private ArrayList<PbHQListTypeItem> hqListType;
    /**
     * Cache built by getSupportLoginType. clearSupportLoginType resets it to null so the next call
     * rebuilds it from the current institution and common config.
     */
    private ArrayList<PbLogintMarkets> supportLoginTypes = null;
    private ArrayList<PbLogintMarkets> supportLoginTypesAlt = null;
    /**
     * Last message passed to setConfigCenterMsg. readFromConfigCenter looks up sections under its
     * "body" object and returns its default until this has been set.
     */
    private JSONObject configCenterJson;
    /**
     * PbThirdSDKConfig.cfg, opened by whichever getter needs it first and then shared by all of
     * them.
     */
    private PbIniFile thirdSdkCfg;
    private PbIniFile daylightIni;
    private String h5HomepageUrl = null;
    private String h5HomepageReadOnlyUrl;
    private String h5MyHomeUrl;

    private JSONObject relatedVarietyJson;
    private JSONArray specialVarietyJson;
    private String wxAppId;
    private String qqAppId;
    private PbIniFile mainCfg;
    private PbIniFile closeDayCfg;
    private ArrayList<PbMainNavigator> appNavigators;
    private JSONObject xqConfigJson;
    private PbIniFile extraCfg;
    public int sessionResumeInterval = 30;
    /**
     * Filled by initServerCert. It stays null before that call or after an unexpected failure
     * while loading, and it can be empty when no file parses.
     */
    private ArrayList<X509Certificate> serverCertList = null;
    /**
     * Loaded by initServerCert. It stays null when the keystore file is missing or any step of
     * loading it fails.
     */
    private KeyStore clientKeyStore = null;
    private int initConfigCenterVersion = -1;
    public ArrayList<PbNameTableItem> mCurrentStockArray;
    /** 详情页当前合约的成交明细（五档成交列表） */
    public ArrayList<PbCJListData> mCJDataArray = new ArrayList<>();
    /** 首页导航项 */
    public ArrayList<PbMainNavigator> mNavigatorList = new ArrayList<>();

    // 详情页当前合约的图表数据：竖屏与横屏各一份，由详情页请求后填入、切换合约时清空
    private final ArrayList<PbTrendRecord> trendDataArray = new ArrayList<>();
    private final ArrayList<PbTrendRecord> trendStockDataArray = new ArrayList<>();
    private final ArrayList<ArrayList<PbTrendRecord>> trendDataArrayFive = new ArrayList<>();
    private final ArrayList<ArrayList<PbTrendRecord>> stockTrendDataArrayFive = new ArrayList<>();
    private final ArrayList<Integer> trendDateFive = new ArrayList<>();
    private final ArrayList<PbKLineRecord> kLineDataArray = new ArrayList<>();
    private final ArrayList<PbKLineRecord> kLineWeekArray = new ArrayList<>();
    private final ArrayList<PbKLineRecord> kLineMonthArray = new ArrayList<>();
    private final ArrayList<PbKLineRecord> kLineMinArray = new ArrayList<>();
    private final ArrayList<PbDealRecord> dealDataArray = new ArrayList<>();
    private final ArrayList<PbTrendRecord> landTrendDataArray = new ArrayList<>();
    private final ArrayList<PbKLineRecord> landKLineDataArray = new ArrayList<>();
    private final ArrayList<PbKLineRecord> landKLineWeekArray = new ArrayList<>();
    private final ArrayList<PbKLineRecord> landKLineMonthArray = new ArrayList<>();
    private final ArrayList<PbKLineRecord> landKLineMinArray = new ArrayList<>();
    private final ArrayList<PbDealRecord> landDealDataArray = new ArrayList<>();
    private PbCodeInfo currentCodeInfoForStock;
    private PbCodeInfo currentCodeInfoForOption;
    /**
     * In-memory copy of PbHomeThreeContracts.json. Read_Home_Browse_The_Lastly replaces it with
     * the parsed file, and Save_Home_Browse_The_Lastly replaces it with the array it writes.
     */
    public JSONArray homeScanArray = new JSONArray();

    private ArrayList<PbMyTitleSetting> vixTitleArray;

    private boolean hqLogin = false;

    /**
     * Price type for each market group, keyed QH, WP, XH, ZQ, QQ and OTHERS. initZdPriceTypes
     * builds it from preferences, so setZDPriceType needs it built first.
     */
    public HashMap<String, Integer> zdPriceTypeMap;
    private JSONArray optionStrategyJson;
    public String yunTradeJson;
    /**
     * Cache for getZQBKStocks, keyed by the code with any ZS prefix removed. An entry is kept even
     * when the ini yields no stocks, so the file is not read again.
     */
    public HashMap<String, ArrayList<PbCodeInfo>> mPbCodeStockMap = new HashMap<String, ArrayList<PbCodeInfo>>();
    private String loginName;
    private String loginPwd;
    private int loginType;
    private int loginPwdType = LOGIN_PWD_NORMAL;

    private String cloudCertifyToken;
    private String cloudCertifyUserId;
    /**
     * Token start as a yyyyMMddHHmmssSSS number and token lifetime in minutes. Both come from the
     * login response or the token file, and isCloudCertifyTokenExpired combines them.
     */
    private long tokenBeginTime;
    private long tokenActiveTime;
    public String mStrJumpUrlAfterCloudCertify = "";

    public String mConditionVer;
    public ArrayList<PbRiskSignAccountInfo> mRiskSignDatas;
    public String riskUrl;

    private String kaiHuBrokerId;
    private String kaiHuQudao;
    private String kaiHuYYB;

    /**
     * null means not read yet. getPoboChannelMgrURL and getLocationFlag cache any non-null value
     * the config center returns, including an empty string.
     */
    private String poboChannelMgrUrl = null;
    private String locationFlag = null;
    /**
     * Empty means not read yet. getIsAes, getIsCertificate and getNeedClearPwd query the config
     * center again on every call for as long as the value stays empty.
     */
    private String isAes = "";
    private String isCertificate = "";
    private String needClearPwd = "";

    private JSONObject privacyJson;
    private String qhHqTitle;
    private String wpHqTitle;
    private String wpDelayHqTitle;
    /**
     * Host callback registered through setWebViewThirdCallback. While it is null the forwarding
     * methods do nothing, and the click methods return false.
     */
    private IWebViewThirdCallback webViewThirdCallback;

    // ini file cache
    private Map<String, PbIniFile> iniFileCache;

    /**
     * The current option lives in the active account's trade data. Without trade data the getter
     * returns null and the setter does nothing.
     */
    public PbCodeInfo getCurrentOption() {
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (data != null) {
            return data.getCurrentOption();
        }
        return null;
    }

    public void setCurrentOption(PbCodeInfo codeInfo) {
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (data != null) {
            data.setCurrentOption(codeInfo);
        }
    }

    /**
     * Same delegation, for the selected trade item of the current trade data.
     */
    public PbTradeDataItem getCurrentTradeOption() {
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (data != null) {
            return data.getCurrentTradeOption();
        }
        return null;
    }

    public void setCurrentTradeOption(PbTradeDataItem currentTradeOption) {
        PbTradeData data = PbJYDataManager.getInstance().getCurrentTradeData();
        if (data != null) {
            data.setCurrentTradeOption(currentTradeOption);
        }
    }

    private PbStockRecord currentRecord;
    private ArrayList<PbStockSearchDataItem> searchCodeArray;

    private boolean selectRecordFromListView = false;

    private int selectRecordFormType = 0;
    private boolean showHYDialog = false;

    // default futures trade mode from the config center, -1 = not read yet
    private int defaultQhTradeMode = -1;
    public static boolean neeedReloadqiQuanFragment = false;

    /**
     * Builds the device-info JSON sent with a login, keyed by numeric field tags. This variant
     * sends a fixed inner version and no IP. The IMEI, Android id, ICCID and line-number fields
     * are always written, as "" before privacy consent.
     */
    public String getDeviceJsonInfo(String loginType, String phoneNum, HashMap<String, String> moreInfo,
                                    String p2pTxzh) {

        JSONObject obj = new JSONObject();

        obj.put("281", phoneNum);

        String v_app = getInstance().getAppVersion();
        if (v_app != null) {
            obj.put("73", v_app);
        }

        obj.put("7055", "7.3.10.1");

        // A host SDK (non-empty SDK type) reports product "28". Otherwise getProduct maps
        // loginType, unless setTradeLoginProduct has overridden the mapping.
        if (!TextUtils.isEmpty(PbKitSdkData.getInstance().getSdkType())) {
            obj.put("254", "28");
        } else {
            String product = getProduct(loginType);
            obj.put("254", product);
        }

        obj.put("255", "3");

        String mac = getLocalMacAddress();
        if (mac != null) {
            obj.put("72", mac);
        }

        // The device id falls back to getYTZUUID when getUUID gives nothing.
        String deviceId = getUUID();
        if (!TextUtils.isEmpty(deviceId)) {
            obj.put("70", deviceId);
        } else {
            deviceId = getYTZUUID();
            obj.put("70", deviceId);
        }

        String imei = getIMEIOnly();
        obj.put("7111", imei);

        String androidId = getAndroidId();
        obj.put("7112", androidId);

        String iccId = getICCID();
        obj.put("7104", iccId);

        String lineNum = getLine1Num();
        obj.put("7103", lineNum);

        // An empty p2pTxzh argument falls back to the trade config's unique identifier. The field
        // is left out when both are empty.
        if (TextUtils.isEmpty(p2pTxzh)) {
            p2pTxzh = PbTradeConfigJson.getInstance().getUniqueIdentifier();
        }
        if (!TextUtils.isEmpty(p2pTxzh)) {
            obj.put("445", p2pTxzh);
        }

        String imsi = getIMSI();
        if (imsi != null) {
            obj.put("1000", imsi);
        }

        String osInfo = getAndroidBuildVersion();
        if (osInfo != null) {
            obj.put("7010", osInfo);
        }

        String termBrand = this.getTerminalModel();
        if (termBrand != null) {
            obj.put("7038", termBrand);
        }

        // Extra entries are written last, so a key in moreInfo overwrites the same field set
        // above.
        if (moreInfo != null && moreInfo.size() > 0) {
            for (Map.Entry<String, String> entry : moreInfo.entrySet()) {
                obj.put(entry.getKey(), entry.getValue());
            }
        }

        return obj.toJSONString();
    }

    /**
     * Variant that also reports the local IP and sends innerVersion. needIMSIIMEI chooses what
     * goes into field "70": the cached IMEI (with the UUID as backup) plus the IMSI, or the UUID
     * alone.
     */
    public String getDeviceJsonInfo(String loginType, String phoneNum, HashMap<String, String> moreInfo,
                                    boolean useTradeModuleIp, boolean needIMSIIMEI) {
        JSONObject obj = new JSONObject();

        obj.put("281", phoneNum);

        String v_app = getInstance().getAppVersion();
        if (v_app != null) {
            obj.put("73", v_app);
        }

        obj.put("7055", innerVersion);

        String product = getProduct(loginType);
        obj.put("254", product);

        obj.put("255", "3");

        // With preferIpv6 true, an IPv6 address is reported when one exists. useTradeModuleIp asks
        // the trade module first.
        String ip = getLocalIpAddress(true, useTradeModuleIp);
        if (ip != null) {
            obj.put("71", ip);
        }


        String mac = getLocalMacAddress();
        if (mac != null) {
            obj.put("72", mac);
        }

        String p2pTxzh = PbTradeConfigJson.getInstance().getUniqueIdentifier();
        if (!TextUtils.isEmpty(p2pTxzh)) {
            obj.put("445", p2pTxzh);
        }

        if (needIMSIIMEI) {
            // getIMEI(true) returns the cached "deviceimei" preference, or stores and returns the
            // UUID; it never reads the telephony IMEI.
            String imei = getIMEI(true);
            if (imei != null) {
                obj.put("70", imei);
            }

            String imsi = getIMSI();
            if (imsi != null) {
                obj.put("1000", imsi);
            }
        } else {
            String uuid = getUUID();
            if (uuid != null) {
                obj.put("70", uuid);
            }
        }

        // The first overload sends Build.VERSION.RELEASE alone in "7010"; here that field carries
        // brand, model and release.
        String osInfo = getAndroidInfo();
        if (osInfo != null) {
            obj.put("7010", osInfo);
        }

        if (moreInfo != null && moreInfo.size() > 0) {
            for (Map.Entry<String, String> entry : moreInfo.entrySet()) {
                obj.put(entry.getKey(), entry.getValue());
            }
        }

        return obj.toJSONString();
    }


    /**
     * Maps a login type to a product code: "8"→"4", "6"→"7", "0"→"5", "10"→"8", "5"→"15", and
     * anything else or empty→"0". A product set through setTradeLoginProduct takes precedence over
     * the whole mapping.
     */
    public String getProduct(String loginType) {
        if (tradeLoginProduct != -9999) {
            return String.valueOf(tradeLoginProduct);
        }
        if (!TextUtils.isEmpty(loginType)) {
            if (loginType.equalsIgnoreCase("8")) {
                return "4";
            } else if (loginType.equalsIgnoreCase("6")) {
                return "7";
            } else if (loginType.equalsIgnoreCase("0")) {
                return "5";
            } else if (loginType.equalsIgnoreCase("10")) {
                return "8";
            } else if (loginType.equalsIgnoreCase("5")) {
                return "15";
            } else {
                return "0";
            }
        }
        return "0";
    }

    // product id used for trade login; -9999 means derive it from the login type
    private int tradeLoginProduct = -9999;

    public void setTradeLoginProduct(int product) {
        tradeLoginProduct = product;
    }

    /**
     * Returns the trade module's local IP when requested and non-empty; otherwise it scans the
     * interfaces, skipping loopback. Without preferIpv6 the first IPv4 address is returned at
     * once. With preferIpv6 the first IPv6 address is returned at once, and if there is none the
     * last IPv4 address seen is returned. With preferIpv6 false and only IPv6 addresses the result
     * is "". An error during the scan is printed, and the method returns what had been found so
     * far.
     */
    public String getLocalIpAddress(boolean preferIpv6, boolean useTradeModuleIp) {
        String ipv4 = "";
        if (useTradeModuleIp) {
            // The native call fills a 1024-byte buffer for the current connection id, which is
            // then read back as a string.
            byte[] localIp = new byte[1024];
            PbTradeController.getInstance().WTGetLocalIp(PbJYDataManager.getInstance().getCurrentCid(), localIp, 1024);
            String ipFromCF = PbSTD.getStringFromBytes(localIp, 0, 1024);
            if (!TextUtils.isEmpty(ipFromCF)) {
                return ipFromCF;
            }
        }
        String ipv6 = "";
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    if (addr.isLoopbackAddress()) {
                        continue;
                    }
                    String strIp = addr.getHostAddress().toUpperCase();

                    if (TextUtils.isEmpty(strIp)) {
                        continue;
                    }

                    boolean isIPv4 = addr instanceof Inet4Address;
                    boolean isIPv6 = addr instanceof Inet6Address;
                    if (isIPv4) {
                        if (!preferIpv6) {
                            return strIp;
                        }
                        ipv4 = strIp;
                    }
                    if (isIPv6) {
                        // drop the scope id
                        int scopeIndex = strIp.indexOf('%');
                        // toUpperCase ran first, so the interface name is upper-cased too. For
                        // example "FE80::1%WLAN0" becomes "FE80::1".
                        if (scopeIndex >= 0) {
                            strIp = strIp.substring(0, scopeIndex);
                        }
                        if (preferIpv6) {
                            return strIp;
                        }
                        ipv6 = strIp;
                    }

                    if (!TextUtils.isEmpty(ipv4) && !TextUtils.isEmpty(ipv6)) {
                        break;
                    }
                }
                if (!TextUtils.isEmpty(ipv4) && !TextUtils.isEmpty(ipv6)) {
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        if (preferIpv6 && !TextUtils.isEmpty(ipv6)) {
            return ipv6;
        } else {
            return ipv4;
        }
    }

    public void setPenetratingEnvironment(String environment) {
        penetratingEnvironment = environment;
    }

    public String getPenetratingEnvironment() {
        return penetratingEnvironment;
    }

    private String penetratingEnvironment;

    /**
     * Matches on mLevel, which is the navigator's index in the config file, not its list position.
     * Navigators without items are dropped while loading, so levels can have gaps.
     */
    public PbMainNavigator getAppNavigatorByLevel(int sLevel) {
        if (appNavigators != null && !appNavigators.isEmpty()) {
            for (int i = 0; i < appNavigators.size(); i++) {
                if (sLevel == appNavigators.get(i).mLevel) {
                    return appNavigators.get(i);
                }
            }
        }
        return null;
    }

    public ArrayList<PbMainNavigator> getAppNavigator() {
        return appNavigators;
    }

    /**
     * Returns the URL of the first item with this page id in any navigator. It returns "" for a
     * page id of 0 or less, for no navigators, or when nothing matches.
     */
    public String getUrlByPagerID(int pagerId) {
        if (appNavigators != null && !appNavigators.isEmpty() && pagerId > 0) {
            for (int i = 0; i < appNavigators.size(); i++) {
                ArrayList<PbMainNavigatorItem> items = appNavigators.get(i).mNavigatorArray;
                for (int j = 0; items != null && j < items.size(); j++) {
                    if (pagerId == items.get(j).mPageId) {
                        return items.get(j).mURL;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Rebuilds appNavigators in place from PbAppNavConfig.cfg. With bUseNative the copy under
     * CONF_PATH is preferred and the bundled asset is the fallback; without it only the asset is
     * read, which is how initMainConfig calls it.
     */
    public void initNavigatorFromAppCfg(boolean bUseNative) {
        if (appNavigators == null) {
            appNavigators = new ArrayList<>();
        } else {
            appNavigators.clear();
        }
        String content;
        if (bUseNative) {
            content = new PbFileService(context)
                    .readFileWithPath(getInstance().getPbresConfPathWithFileName("PbAppNavConfig.cfg"));
            if (!PbJgManager.getInstance().isStoreOnReview()) {
                try {
                    JSONObject navJson = (JSONObject) JSONValue.parse(content);
                    // a local config that hides trading is only used during store review
                    if ("999".equalsIgnoreCase(navJson != null ? navJson.getAsString("hideTrade") : "")) {
                        content = PbFileService.getFromAssets(context, "PbAppNavConfig.cfg");
                    }
                } catch (Exception e) {
                    // A native file that fails to parse leaves content empty, and the check below
                    // then loads the asset.
                    content = "";
                }
            }
            if (TextUtils.isEmpty(content)) {
                content = PbFileService.getFromAssets(context, "PbAppNavConfig.cfg");
            }
        } else {
            content = PbFileService.getFromAssets(context, "PbAppNavConfig.cfg");
        }
        if (content != null && !content.isEmpty()) {
            // A malformed structure, such as a missing "navigators" or "items" array, throws. The
            // empty catch then keeps whatever navigators were added before the error.
            try {
                JSONObject navJson = (JSONObject) JSONValue.parse(content);
                if (navJson != null) {
                    JSONArray navigators = (JSONArray) navJson.get("navigators");
                    String hideTrade = navJson.getAsString("hideTrade");
                    // Each navigator's index becomes its mLevel and is copied onto its items. The
                    // top-level hideTrade value is copied onto every navigator.
                    for (int i = 0; i < navigators.size(); i++) {
                        JSONObject navObject = (JSONObject) navigators.get(i);
                        if (navObject != null) {
                            PbMainNavigator navigator = new PbMainNavigator();
                            navigator.mLevel = i;
                            navigator.hideTrade = hideTrade;
                            if (navigator.mNavigatorArray == null) {
                                navigator.mNavigatorArray = new ArrayList<>();
                            }
                            navigator.mDefaultItem = PbSTD.StringToInt(navObject.getAsString("defaultItem"));
                            JSONArray items = (JSONArray) navObject.get("items");
                            for (int j = 0; j < items.size(); j++) {
                                JSONObject itemObject = (JSONObject) items.get(j);
                                if (itemObject != null) {
                                    PbMainNavigatorItem item = new PbMainNavigatorItem();
                                    String pageId = itemObject.getAsString("pageId");
                                    String jump = itemObject.getAsString("jump");
                                    item.mPageId = PbSTD.StringToInt(pageId);
                                    item.mItemName = itemObject.getAsString("itemTitle");
                                    item.mJumpType = PbSTD.StringToInt(jump);
                                    item.mImgNormal = itemObject.getAsString("normalimage");
                                    item.mImgSelected = itemObject.getAsString("focusimage");
                                    item.mLevel = navigator.mLevel;
                                    item.mClassName = itemObject.getAsString("classname");
                                    item.mURL = itemObject.getAsString("url");
                                    item.mSupportZX = itemObject.getAsString("supportZX");
                                    navigator.mNavigatorArray.add(item);
                                }
                            }
                            // Navigators with no items are skipped, but the ones kept retain their
                            // index-based levels.
                            if (navigator.mNavigatorArray.size() > 0) {
                                appNavigators.add(navigator);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Collects push settings into an insertion-ordered map of seven string entries. For the
     * public-app build (isAPPPoboZSCF) they come from the third-party SDK ini with built-in
     * defaults. Otherwise they come from the config center, where "enable" falls back to "false",
     * otherPushEnable keeps "false" when the value is empty, and the other keys are taken as
     * returned.
     */
    public Map<String, String> getXgConfigInfo() {
        String enable = "false";
        String accessid = "";
        String accesskey = "";
        String otherPushEnable = "false";
        String xiaomiPushAppId = "";
        String xiaomiPushAppKey = "";
        String huaweiPushAppId = "";
        Map<String, String> map = new LinkedHashMap<String, String>(4);
        if (isAPPPoboZSCF()) {
            if (thirdSdkCfg == null) {
                thirdSdkCfg = new PbIniFile(context, "PbThirdSDKConfig.cfg");
            }
            enable = thirdSdkCfg.ReadString("tecentXG", "enable", enable);
            accessid = thirdSdkCfg.ReadString("tecentXG", "accessid", accessid);
            accesskey = thirdSdkCfg.ReadString("tecentXG", "accesskey", accesskey);
            otherPushEnable = thirdSdkCfg.ReadString("tecentXG", "otherPushEnable", otherPushEnable);
            xiaomiPushAppId = thirdSdkCfg.ReadString("tecentXG", "xiaomiPushAppId", xiaomiPushAppId);
            xiaomiPushAppKey = thirdSdkCfg.ReadString("tecentXG", "xiaomiPushAppKey", xiaomiPushAppKey);
            huaweiPushAppId = thirdSdkCfg.ReadString("tecentXG", "huaweiPushAppId", huaweiPushAppId);
        } else {
            enable = getInstance().readFromConfigCenter("tecentXG", "enable");
            if (TextUtils.isEmpty(enable)) {
                enable = "false";
            }
            accessid = getInstance().readFromConfigCenter("tecentXG", "accessid");
            accesskey = getInstance().readFromConfigCenter("tecentXG", "accesskey");
            String configOtherPushEnable = getInstance().readFromConfigCenter("tecentXG", "otherPushEnable");
            if (!TextUtils.isEmpty(configOtherPushEnable)) {
                otherPushEnable = configOtherPushEnable;
            }
            xiaomiPushAppId = getInstance().readFromConfigCenter("tecentXG", "xiaomiPushAppId");
            xiaomiPushAppKey = getInstance().readFromConfigCenter("tecentXG", "xiaomiPushAppKey");
            huaweiPushAppId = getInstance().readFromConfigCenter("tecentXG", "huaweiPushAppId");
        }

        map.put("enable", enable);
        map.put("accessid", accessid);
        map.put("accesskey", accesskey);
        map.put("otherPushEnable", otherPushEnable);
        map.put("xiaomiPushAppId", xiaomiPushAppId);
        map.put("xiaomiPushAppKey", xiaomiPushAppKey);
        map.put("huaweiPushAppId", huaweiPushAppId);
        // The two key values are logged only as "***" when present; the other values are logged in
        // clear.
        PbLog.d("TPush", "\u6ce8\u518c\u63a8\u9001\u914d\u7f6e\u6570\u636e;enable=" + enable + ",accessid=" + accessid
                + ",accesskey=" + (TextUtils.isEmpty(accesskey) ? "" : "***") + ",otherPushEnable=" + otherPushEnable
                + ",xiaomiPushAppId=" + xiaomiPushAppId + ",xiaomiPushAppKey="
                + (TextUtils.isEmpty(xiaomiPushAppKey) ? "" : "***") + ",huaweiPushAppId=" + huaweiPushAppId);
        return map;
    }

    /**
     * Depends on loadAppInfo having run. A non-empty appLoadArr value in [appinfo] gives at least
     * one entry.
     */
    public boolean isStartupImgExist() {
        String[] appLoadArr = pbAppInfo.appLoadArr;
        return appLoadArr != null && appLoadArr.length > 0;
    }

    /**
     * Builds the map from preferences on first use, then looks up the key.
     */
    public int getZDPriceType(String key) {
        if (zdPriceTypeMap == null) {
            initZdPriceTypes();
        }
        return zdPriceTypeMap.get(key).intValue();
    }

    /**
     * Writes the preference first and then the map, so the next getZDPriceType and a later
     * initZdPriceTypes agree.
     */
    public void setZDPriceType(String key, int priceType) {
        PbPreferenceEngine.getInstance().saveInt(getInstance().getAppPreferenceName(), key, priceType);
        zdPriceTypeMap.put(key, priceType);
    }


    /**
     * 交易配置PbTradeConfig.ini：客户端校验的[Security]和期权资金项的[money_wt]，没有的项用默认值
     */
    public PbIniFile getTradeCfgIni() {
        if (extraCfg == null) {
            extraCfg = new PbIniFile(context, "PbTradeConfig.ini");
        }
        return extraCfg;
    }

    // 以下取值转给各自的配置：注册登录检查、五档、委托超时、期权资金显示、改价、各市场的列表字段和可交易合约

    public boolean isNeedCheckRegLogin(String pageId, boolean isH5) {
        return PbCommonConfigJson.getInstance().isNeedCheckRegLogin(pageId, isH5);
    }

    public boolean isInFiveGearMarketList(short marketId) {
        return PbHQConfigJson.getInstance().isInFiveGearMarketList(marketId);
    }

    public boolean isShowWuDangFromPrefSetting() {
        return PbHQConfigJson.getInstance().isShowWuDangFromPrefSetting();
    }

    public void setWudangOpenToPrefSetting(boolean open) {
        PbHQConfigJson.getInstance().setWudangOpenToPrefSetting(open);
    }

    public int getWtTimeout() {
        return PbTradeConfigJson.getInstance().getWtTimeout();
    }

    public int getOptionInfoConfig() {
        return PbTradeConfigJson.getInstance().getOptionInfoConfig();
    }

    public boolean showQQTradeGaiJia() {
        return PbTradeConfigJson.getInstance().showQQTradeGaiJia();
    }

    public String getCloudSelfUrl() {
        return PbNewSelfDataManager.getInstance().getCloudSelfUrl();
    }

    public ArrayList<PbCodeInfo> getSpotHY() {
        return PbSpotConfigBean.getInstance().getSpotHY();
    }

    public ArrayList<PbCodeInfo> getGoldHY() {
        return PbGoldConfigBean.getInstance().getGoldCanTradeList();
    }

    public ArrayList<PbMyTitleSetting> getGPTitleSettingArray_DZ() {
        return PbStockConfigBean.getInstance().getTitleSettingArray_DZ();
    }

    public ArrayList<PbMyTitleSetting> getQHTitleSettingArray_DZ() {
        return PbFuturesConfigBean.getInstance().getTitleSettingArray_DZ();
    }

    public ArrayList<PbMyTitleSetting> getQQTitleSettingArray_DZ() {
        return PbStockOptionConfigBean.getInstance().getTitleSettingArray_DZ();
    }

    public ArrayList<PbMyTitleSetting> getQHQQTitleSettingArray_DZ() {
        return PbFuturesOptionConfigBean.getInstance().getTitleSettingArray_DZ();
    }

    public ArrayList<PbMyTitleSetting> getGJSTitleSettingArray_DZ() {
        return PbGoldConfigBean.getInstance().getTitleSettingArray_DZ();
    }

    public ArrayList<PbMyTitleSetting> getWPTitleSettingArray_DZ() {
        return PbOutsideConfigBean.getInstance().getTitleSettingArray_DZ();
    }

    public ArrayList<PbMyTitleSetting> getXHTitleSettingArray_DZ() {
        return PbSpotConfigBean.getInstance().getTitleSettingArray_DZ();
    }

    public ArrayList<PbMyTitleSetting> getXHTitleSettingArray_DZ_ALL() {
        return PbSpotConfigBean.getInstance().getTitleSettingArray_DZ_ALL();
    }

    public ArrayList<PbMyTitleSetting> getXHPanKouTitleSettingArray() {
        return PbSpotConfigBean.getInstance().getPanKouTitleSettingArray();
    }

    /** 分时 */
    public ArrayList<PbTrendRecord> getTrendDataArray() {
        return trendDataArray;
    }

    /** 期权标的的分时 */
    public ArrayList<PbTrendRecord> getTrendStockDataArray() {
        return trendStockDataArray;
    }

    /** 五日分时，每天一组 */
    public ArrayList<ArrayList<PbTrendRecord>> getTrendDataArrayFive() {
        return trendDataArrayFive;
    }

    /** 期权标的的五日分时 */
    public ArrayList<ArrayList<PbTrendRecord>> getStockTrendDataArrayFive() {
        return stockTrendDataArrayFive;
    }

    /** 五日分时各组的日期 */
    public ArrayList<Integer> getTrendDateFive() {
        return trendDateFive;
    }

    /** 日K */
    public ArrayList<PbKLineRecord> getKLineDataArray() {
        return kLineDataArray;
    }

    public ArrayList<PbKLineRecord> getKLineWeekArray() {
        return kLineWeekArray;
    }

    public ArrayList<PbKLineRecord> getKLineMonthArray() {
        return kLineMonthArray;
    }

    /** 分钟K */
    public ArrayList<PbKLineRecord> getKLineMinArray() {
        return kLineMinArray;
    }

    /** 成交明细 */
    public ArrayList<PbDealRecord> getDealDataArray() {
        return dealDataArray;
    }

    /**
     * The reset methods clear the shared list in place. Getters return the field itself, not a
     * copy, so callers holding the list see it empty.
     */
    public void resetKLineDataArray() {
        kLineDataArray.clear();
    }

    public void resetKLineWeekArray() {
        kLineWeekArray.clear();
    }

    public void resetKLineMonthArray() {
        kLineMonthArray.clear();
    }

    public void resetKLineMinArray() {
        kLineMinArray.clear();
    }

    /** 横屏的分时、K线和成交明细 */
    public ArrayList<PbTrendRecord> getLandTrendDataArray() {
        return landTrendDataArray;
    }

    public ArrayList<PbKLineRecord> getLandKLineDataArray() {
        return landKLineDataArray;
    }

    public ArrayList<PbKLineRecord> getLandKLineWeekArray() {
        return landKLineWeekArray;
    }

    public ArrayList<PbKLineRecord> getLandKLineMonthArray() {
        return landKLineMonthArray;
    }

    public ArrayList<PbKLineRecord> getLandKLineMinArray() {
        return landKLineMinArray;
    }

    public ArrayList<PbDealRecord> getLandDealDataArray() {
        return landDealDataArray;
    }

    /**
     * The landscape lists are separate objects, so clearing a portrait list leaves them untouched
     * and the other way round.
     */
    public void resetLandKLineDataArray() {
        landKLineDataArray.clear();
    }

    public void resetLandKLineWeekArray() {
        landKLineWeekArray.clear();
    }

    public void resetLandKLineMonthArray() {
        landKLineMonthArray.clear();
    }

    public void resetLandKLineMinArray() {
        landKLineMinArray.clear();
    }

    /**
     * Creates the daylight ini on the first call and returns the same object afterwards.
     */
    public PbIniFile getm_fileDayLightIni() {
        initDaylightIni();
        return daylightIni;
    }

    /**
     * A negative size for "daylight.ini" from PbFileService binds the ini to the copy under
     * CONF_PATH by full path. Otherwise the ini is bound by the bare file name through
     * setFilePath.
     */
    private void initDaylightIni() {
        if (daylightIni == null) {
            PbFileService mFileServiceSvr = new PbFileService(getInstance().getContext());
            int length = mFileServiceSvr.getFileSize("daylight.ini");
            if (length < 0) {
                daylightIni = new PbIniFile();
                String filePath = getPbresConfPathWithFileName("daylight.ini");
                daylightIni.setFilePathAndName(context, filePath);
            } else {
                daylightIni = new PbIniFile();
                daylightIni.setFilePath(getInstance().getContext(), "daylight.ini");
            }
        }
    }


    /**
     * Forwards H5 events to the host callback. With no callback set, the item-click methods return
     * false.
     */
    public void onWebViewThirdCallback(Context activity, String value) {
        if (webViewThirdCallback != null) {
            webViewThirdCallback.webViewCallback(activity, value);
        }
    }

    public void setWebViewThirdCallback(IWebViewThirdCallback callback) {
        webViewThirdCallback = callback;
    }

    public void onLoadAPPCertifyView() {
        if (webViewThirdCallback != null) {
            webViewThirdCallback.onLoadAPPCertifyView();
        }
    }

    public boolean onPbSDKItemClick(String itemUrl) {
        if (webViewThirdCallback != null) {
            return webViewThirdCallback.onItemClick(itemUrl);
        }
        return false;
    }

    public boolean onPbSDKItemClickWithEvent(String eventID, String strParam) {
        if (webViewThirdCallback != null) {
            return webViewThirdCallback.onItemClickWithEvent(eventID, strParam);
        }
        return false;
    }

    /**
     * Log servers come from the config center's logSetting section and are "" before the config
     * center message arrives.
     */
    public String getCrashLogServer() {
        return readFromConfigCenter("logSetting", "logServer");
    }

    public String getTradeLogServer() {
        return readFromConfigCenter("logSetting", "tradeLogServer");
    }

    /**
     * Reads [statisticsSetting] channelId and keeps the built-in default when the key is absent.
     */
    public String getStatisticsType() {
        String s = "baidu";
        if (thirdSdkCfg == null) {
            thirdSdkCfg = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        }
        s = thirdSdkCfg.ReadString("statisticsSetting", "channelId", s);
        PbLog.d("\u53cb\u76df\u7edf\u8ba1", "s=" + s);
        return s;
    }

    /**
     * Only the string "1" (any case) counts as on; an empty or missing value means off.
     */
    public boolean isCrashLogSettingOn() {
        return "1".equalsIgnoreCase(readFromConfigCenter("logSetting", "isOn"));
    }

    public boolean isTimeZoneSupport() {
        return PbPreferenceEngine.getInstance().getBoolean("com.galrero.preference.uimanager", "PbKey_WaiPan_Time_Zone", true);
    }

    /**
     * Reads a value from the config center.
     *
     * @param firstKey  outer key
     * @param secondkey inner key
     * @return
     */
    public String readFromConfigCenter(String firstKey, String secondkey) {
        return readFromConfigCenter(firstKey, secondkey, "");
    }

    /**
     * Reads a value from the config center; the default is used only when the section is missing.
     *
     * @param firstKey  outer key
     * @param secondkey inner key
     * @return
     */
    public String readFromConfigCenter(String firstKey, String secondkey, String defaultValue) {
        // Before setConfigCenterMsg has run, or when "body" or the section is absent, defaultValue
        // is returned.
        JSONObject bodyObject1 = getConfigCenterJson();
        if (bodyObject1 != null) {
            JSONObject bodyObject = (JSONObject) bodyObject1.get("body");
            if (bodyObject != null) {
                JSONObject firstKeyObject = (JSONObject) bodyObject.get(firstKey);
                if (firstKeyObject != null) {
                    return firstKeyObject.getAsString(secondkey);
                }
            }
        }
        return defaultValue;
    }

    /**
     * setup_selection_tjd_order_style defaults to true and is set to false here.
     * saveQHTJDTraditionStyle also clears it every time a style is saved.
     */
    public void setFirstTJDSelectionPopped() {
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "setup_selection_tjd_order_style", false);
    }

    public boolean isFirstSetupTJDSelectionPopped() {
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "setup_selection_tjd_order_style", true);
    }

    public void saveQHTJDTraditionStyle(boolean newValue) {
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "QH_TJD_ORDER_Style", newValue);
        setFirstTJDSelectionPopped();
    }

    /**
     * Alias of getQHTJDTraditionStyle, which is false until a style has been saved.
     */
    public boolean isTJDTraditionMode() {
        return getQHTJDTraditionStyle();
    }

    public boolean getQHTJDTraditionStyle() {
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "QH_TJD_ORDER_Style", false);
    }

    /**
     * Returns the types of getSupportLoginType entries that have tradeSupport set, in list order.
     * This includes the separate "5" entry added for stock trading.
     */
    public ArrayList<String> getJYSupportTypeArray() {
        ArrayList<String> jyTypeArray = new ArrayList<String>();
        ArrayList<PbLogintMarkets> array = getSupportLoginType();
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).tradeSupport) {
                jyTypeArray.add(array.get(i).supportHQType);
            }
        }
        return jyTypeArray;
    }

    /**
     * Only isTest == 1 in [KaiHu5] counts; a missing key reads as 0.
     */
    public boolean isKaihu5Test() {
        int test = 0;
        if (thirdSdkCfg == null) {
            thirdSdkCfg = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        }
        test = thirdSdkCfg.ReadInt("KaiHu5", "isTest", test);
        return test == 1;
    }

    /**
     * Maps a market and group flag to a trade type and asks isTradeSupport. The checks run in
     * order, so a market matching several predicates takes the first: isStockQiQuan→"6",
     * isStockZQ→"0", isStockXH→"10", isStockGJSXH→"7", and the QH, QHQiQuan and GZQiQuan
     * checks→"8". A WP market gets "9" only for the HK build or when isSupportKMKMWP allows it.
     * Any other case keeps "", which matches no entry and yields false.
     */
    public boolean getSupportTrade(int market, int gflag) {
        // when trading is hidden nothing is tradable
        if (PbGlobalData.getInstance().isNeedHideTrade()) {
            return false;
        }
        String type = "";
        if (PbDataTools.isStockQiQuan(market)) {
            type = "6";
        } else if (PbDataTools.isStockZQ(market, gflag)) {
            type = "0";
        } else if (PbDataTools.isStockXH(market, gflag)) {
            type = "10";
        } else if (PbDataTools.isStockGJSXH(market, gflag)) {
            type = "7";
        } else if (PbDataTools.isStockQH(market, gflag) || PbDataTools.isStockQHQiQuan(market, gflag) || PbDataTools.isStockGZQiQuan(market, gflag)) {
            type = "8";
        }
        else if (PbDataTools.isWPMarket(market)) {
            if (PbGlobalData.getInstance().isHKWaiPan() || PbDataTools.isSupportKMKMWP(market, gflag)) {
                type = "9";
            }

        }
        return PbGlobalData.getInstance().isTradeSupport(type);
    }

    /**
     * Formats the current local time as six digits; for example 09:05:07 becomes "090507".
     */
    public String getTimeToHMS() {
        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("HHmmss",
                Locale.CHINA);
        return format.format(new Date(time));
    }

    /**
     * Condition trading is offered only when trading isn't hidden, the build isn't HK, a server
     * URL exists, and the current user's getLoadMNConfig isn't "1". Passing -1 for both market and
     * gflag asks only whether it is available at all; otherwise the market must also pass
     * isMelvaDorMarket.
     */
    public boolean checkMelvaDorSupport(int market, int gflag) {
        // when trading is hidden nothing is tradable
        if (PbGlobalData.getInstance().isNeedHideTrade()) {
            return false;
        }

        if (PbGlobalData.getInstance().isHKWaiPan()) {
            return false;
        }
        String url = getMelvaDorUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null && "1".equalsIgnoreCase(user.getLoadMNConfig())) {
            return false;
        }
        if (market == -1 && gflag == -1) {
            return true;
        }
        return isMelvaDorMarket(market, gflag);
    }


    /**
     * Looser than checkMelvaDorSupport: only the server URL is required, with no hidden-trade, HK
     * or user check, and the market set is the one in isAlertTradeMarket.
     */
    public boolean checkAlertTradeSupport(int market, int gflag) {
        String url = getMelvaDorUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (market == -1 && gflag == -1) {
            return true;
        }
        return isAlertTradeMarket(market, gflag);
    }


    private static boolean isMelvaDorMarket(int market, int gflag) {
        return PbDataTools.isStockQHQiQuan(market, gflag)
                || PbDataTools.isStockGZQiQuan(market, gflag)
                || PbDataTools.isStockQH(market, gflag);
    }

    private static boolean isAlertTradeMarket(int market, int gflag) {
        // && binds tighter than ||, so the WP-server test applies only to the isWPMarket term. The
        // final isStockSHGoldTD exclusion applies to the whole parenthesised group.
        return (PbDataTools.isStockQHQiQuan(market, gflag)
                || PbDataTools.isStockGZQiQuan(market, gflag)
                || PbDataTools.isStockQH(market, gflag)

                || PbDataTools.isStockWH(market, gflag)

                || PbDataTools.isWPMarket(market) && !PbHQController.getInstance().isMarketFromWPServer(PbSTD.IntToString(market)))
                && !PbDataTools.isStockSHGoldTD(market, gflag);
    }

    public boolean getSelectRecordFormLisyView() {
        return selectRecordFromListView;
    }

    public int getSelectRecordFormType() {
        return selectRecordFormType;
    }

    public void setSelectRecordFormLisyView(boolean select) {
        selectRecordFromListView = select;
    }

    public void setSelectRecordFormType(int type) {
        selectRecordFormType = type;
    }


    public void setShowHYDialog(boolean isShow) {
        showHYDialog = isShow;
    }

    public boolean getShowHYDialog() {
        return showHYDialog;
    }



    /**
     * One-key login parameters
     */
    private String oneKeySecret;
    private String oneKeyId;

    /**
     * Private, so getInstance is the only way to create the object. The app-info and third-app
     * holders exist from the start and are filled later by loadPermissionAndConfig.
     */
    private PbGlobalData() {
        mCurrentStockArray = new ArrayList<PbNameTableItem>();
        pbAppInfo = new PbAppInfo();
        stockApp = new PbThirdAppInfo();
        thirdApp1 = new PbThirdAppInfo();
        thirdApp2 = new PbThirdAppInfo();
    }


    /**
     * Only phone numbers may be uploaded, anything else becomes "NA"
     *
     * @param phoneNum
     * @return
     */
    private String normalizePhoneNumber(String phoneNum) {
        String notValidFlag = "NA";
        if (TextUtils.isEmpty(phoneNum)) {
            return notValidFlag;
        }
        // The pattern is an optional "+" with two digits and one following character, an optional
        // 2–3 digit prefix with "-", then "1" and ten digits. "10000000000" passes unchanged,
        // while "1000" or a null number gives "NA".
        String phoneNumberReg = "^(\\+\\d{2}([\\s,\\S])?)?(\\d{2,3}-)?([1]\\d{10})$";
        if (phoneNum.matches(phoneNumberReg)) {
            return phoneNum;
        } else {
            return notValidFlag;
        }
    }

    public boolean isHKWaiPan() {
        return isHKWaiPan;
    }

    public boolean existHQLoginName() {
        return loginName != null && !loginName.isEmpty();
    }


    /**
     * Dropping the reference makes the next getSearchCodeArray fetch a fresh list from
     * PbNewSearchManager.
     */
    public void clearSearchCodeArray() {
        if (searchCodeArray != null) {
            searchCodeArray.clear();
            searchCodeArray = null;
        }
    }

    /**
     * Caches the search manager's list on the first call. An InterruptedException from that call
     * is passed on to the caller.
     */
    public ArrayList<PbStockSearchDataItem> getSearchCodeArray() throws InterruptedException {
        if (searchCodeArray == null) {
            searchCodeArray = PbNewSearchManager.getInstance().getSearchList();
        }
        return searchCodeArray;
    }

    /**
     * An interruption yields an empty list instead of an exception.
     */
    public ArrayList<PbStockSearchDataItem> getSearchCodeArrayByLoginType(String loginType) {
        ArrayList<PbStockSearchDataItem> result;
        try {
            result = PbNewSearchManager.getInstance().getSearchCodeArrayByLoginType(loginType);
        } catch (InterruptedException e) {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Scans the full search list for the first isStockZQ item whose code equals hqCode ignoring
     * case, and converts its market and group flag to a trade market. No list, no match or an
     * interruption gives "".
     */
    public String getGPTradeMarketFromHQCode(String hqCode) {
        String tradeMarket = "";
        try {
            ArrayList<PbStockSearchDataItem> searchList = PbNewSearchManager.getInstance().getSearchList();
            if (searchList != null && !searchList.isEmpty()) {
                for (PbStockSearchDataItem item : searchList) {
                    if (PbDataTools.isStockZQ(item.market, item.groupFlag) && item.code.equalsIgnoreCase(hqCode)) {
                        return PbTradeData.GetTradeMarketFromHQMarket(item.market, item.groupFlag);
                    }
                }
                return tradeMarket;
            }
            return "";
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return tradeMarket;
    }

    public void setJGID(String jgID) {
        this.jgId = jgID;
    }

    public void setJGAccount(String jgAccount) {
        this.jgAccount = jgAccount;
    }

    public void setJGPwd(String jgPwd) {
        this.jgPwd = jgPwd;
    }

    public String getJGID() {
        return jgId;
    }

    /**
     * Writes encrypted empty strings over the saved institution account rather than removing the
     * preference key.
     */
    public void clearJGAccInfoInFile() {
        saveJGAccInfoToFile("", "");
    }

    /**
     * Restores the cloud-certify account that setHQUserInfo saved as "acc,pwd,loginType[,pwdType]"
     * and decrypts both credentials. With fewer than three fields the login stays unset and
     * loginType stays 0. A record without the fourth field keeps the current loginPwdType.
     */
    public synchronized void initHQUserAccount() {

        loginType = 0;

        String config = PbPreferenceEngine.getInstance().getString("com.galrero.preference.uimanager", "PbKey_UserDfaults_Cloud_Certify_Account", "");
        if (config != null && !config.isEmpty()) {
            String[] userArray = config.split(",");
            if (userArray != null && userArray.length > 2) {
                String account = userArray[0];
                String pwd = userArray[1];
                Context context = getInstance().getContext();
                PbEncryption pbEncryption = new PbEncryption(context);
                String decodedAcc = pbEncryption.decrypted(account);
                String decodedPwd = pbEncryption.decrypted(pwd);

                this.loginName = decodedAcc;
                this.loginPwd = decodedPwd;

                this.loginType = PbSTD.StringToInt(userArray[2]);
                if (userArray.length > 3) {
                    this.loginPwdType = PbSTD.StringToInt(userArray[3]);
                }
            }
        }
    }

    /**
     * Reads the "acc,pwd" record written by saveJGAccInfoToFile and decrypts both parts into the
     * working account. A missing or one-field record keeps the values initMainConfig set earlier
     * in initAppComm.
     */
    private synchronized void initJGAccInfo() {
        String config = PbPreferenceEngine.getInstance().getString("com.galrero.preference.uimanager", "PbKey_UserDfaults_hq_Certify_Account", "");
        if (config != null && !config.isEmpty()) {
            String[] userArray = config.split(",");
            if (userArray != null && userArray.length > 1) {
                String account = userArray[0];
                String pwd = userArray[1];
                Context context = getInstance().getContext();
                PbEncryption pbEncryption = new PbEncryption(context);
                String decodedAcc = pbEncryption.decrypted(account);
                String decodedPwd = pbEncryption.decrypted(pwd);
                jgAccount = decodedAcc;
                jgPwd = decodedPwd;
                PbLog.d(LOG_TAG_WAIPAN, "initJGAccInfo account=" + jgAccount + ",pwd=" + (TextUtils.isEmpty(jgPwd) ? "" : "***"));
            }
        }
    }

    /**
     * Only the preference is written. jgAccount and jgPwd in memory keep their values until
     * initJGAccInfo or a setter runs.
     */
    public void saveJGAccInfoToFile(String account, String pwd) {
        Context context = getInstance().getContext();
        PbEncryption pbEncryption = new PbEncryption(context);
        String encodedAcc = pbEncryption.encrypt(account);
        String encodedPwd = pbEncryption.encrypt(pwd);
        String result = String.format("%s,%s", encodedAcc, encodedPwd);
        PbPreferenceEngine.getInstance().saveString("com.galrero.preference.uimanager",
                "PbKey_UserDfaults_hq_Certify_Account", result);
    }

    public String getWPAccount_Pub() {
        return wpAccountPub;
    }

    public String getWPPwd_Pub() {
        return wpPwdPub;
    }

    public String getJGID_Pub() {
        return jgIdPub;
    }

    public String getJGAccount_Pub() {
        return jgAccountPub;
    }

    public String getJGPwd_Pub() {
        return jgPwdPub;
    }

    /**
     * Local MAC address, cached encrypted in the preferences
     *
     * @return
     */
    public String getLocalMacAddress() {

        // Before privacy consent, a fixed zero MAC string is returned and nothing is read or
        // stored.
        boolean isPrivacyConfirmed = isPrivacyConfirmed();
        if (!isPrivacyConfirmed) {
            PbLog.d("==> refuse get mac");
            return "00:00:00:00:00:00";
        }
        // An empty preference means nothing is cached yet, and only in that case is the MAC read
        // from the device.
        String tu_mac = PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", "macaddress", "");
        String macCache = "";

        if ("".equals(tu_mac)) {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getActiveNetworkInfo();
            boolean isWIFI = (mWifi != null && mWifi.isConnected());
            // The MAC is read and cached only on a connected Wi-Fi network (type 1). On other
            // networks nothing is stored, the result is "NA", and a later call on Wi-Fi tries
            // again.
            if (isWIFI) {
                if (1 == mWifi.getType()) {
                    new MacIDProgram();
                    // Three API-level paths in MacIDProgram: the WifiInfo lookup below M, the
                    // context-based lookup on M, and the context-free lookup from N on.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        macCache = MacIDProgram.getLocalMacAddressFromWifiInfo(context);
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        macCache = MacIDProgram.getMacAddress(context);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        macCache = MacIDProgram.getMacAddress();
                    }
                    if (macCache == null) macCache = "";
                    // Colons are removed first so that 020000000000 can be removed as a whole. A
                    // MAC equal to that value is cached as encrypted empty text and reported as
                    // "NA".
                    macCache = macCache.replaceAll(":", "");
                    macCache = macCache.replaceAll("020000000000", "");
                    Context context_m = getInstance().getContext();
                    PbEncryption pbEncryption = new PbEncryption(context_m);
                    String encryMac = pbEncryption.encryptAES(macCache);
                    PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "macaddress", encryMac);
                }
            }
        } else {
            if (isMacAddress(tu_mac)) {
                // an old plain value is stored encrypted from now on
                macCache = tu_mac;
                macCache = macCache.replaceAll("020000000000", "");
                Context context_m = getInstance().getContext();
                PbEncryption pbEncryption = new PbEncryption(context_m);
                String encryMac = pbEncryption.encryptAES(macCache);
                PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "macaddress", encryMac);
            } else {
                // Otherwise the preference holds AES text, which is decrypted. A decrypted value
                // still containing 020000000000 is cleaned and saved again, so later calls skip
                // that step.
                Context context_m = getInstance().getContext();
                PbEncryption pbEncryption = new PbEncryption(context_m);
                macCache = pbEncryption.decryptedAES(tu_mac);
                if (macCache.contains("020000000000")) {
                    macCache = macCache.replaceAll("020000000000", "");
                    String encryMac = pbEncryption.encryptAES(macCache);
                    PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "macaddress", encryMac);
                }
            }
        }

        return TextUtils.isEmpty(macCache) ? "NA" : macCache;
    }

    /**
     * Matches exactly twelve hex digits with no separators, which is the plain form that
     * getLocalMacAddress saves again as AES text.
     */
    public boolean isMacAddress(String strMac) {
        String regMac = "^[a-fA-F0-9]{2}+[a-fA-F0-9]{2}+[a-fA-F0-9]{2}+[a-fA-F0-9]{2}+[a-fA-F0-9]{2}+[a-fA-F0-9]{2}$";
        if (strMac.matches(regMac)) return true;
        else return false;
    }

    /**
     * Same pattern as normalizePhoneNumber, returning a flag instead of "NA".
     */
    public boolean isPhone(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            return false;
        }
        String phoneNumberReg = "^(\\+\\d{2}([\\s,\\S])?)?(\\d{2,3}-)?([1]\\d{10})$";
        if (phoneNum.matches(phoneNumberReg)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores a plain phone number encrypted, or decrypts a stored one
     */
    public String dealPhoneNumber(String phone, String fileName, String key) {
        Context context = getContext();
        PbEncryption pbEncryption = new PbEncryption(context);
        // A value that matches the phone pattern is taken as plain text: it is saved encrypted
        // under fileName/key and returned as given. Anything else is taken as stored AES text and
        // returned decrypted, without saving.
        if (isPhone(phone)) {
            String encodedPhone = pbEncryption.encryptAES(phone);
            PbPreferenceEngine.getInstance().saveString(fileName, key, encodedPhone);
        } else {
            phone = pbEncryption.decryptedAES(phone);
        }
        return phone;
    }

    /**
     * Consent is a stored policy version greater than zero. The default "0", or any text that
     * parses to 0, means not confirmed, and the device-id getters below then return placeholders.
     */
    public boolean isPrivacyConfirmed() {
        return PbSTD.StringToDouble(PbPreferenceEngine.getInstance()
                .getString("MySettingConfig", "PrivacyPolicyVersion", "0")) > 0.0;
    }

    /**
     * getUUID and getYTZUUID return the same PbDeviceIDUtil id, or "" before consent.
     */
    public String getUUID() {
        if (!isPrivacyConfirmed()) {
            return "";
        }
        return PbDeviceIDUtil.getDeviceId(context);
    }

    public String getYTZUUID() {
        if (!isPrivacyConfirmed()) {
            return "";
        }
        return PbDeviceIDUtil.getDeviceId(context);
    }

    /**
     * Returns the cached "deviceimsi" preference when one exists. Otherwise it reads the
     * subscriber id only when READ_PHONE_STATE is granted and caches a non-empty result, so
     * without the permission it returns "" and tries again on the next call.
     */
    public String getIMSI() {
        boolean isPrivacyConfirmed = isPrivacyConfirmed();
        if (!isPrivacyConfirmed) {
            return "";
        }
        String imsi = "";
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        String deviceImsi = PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", "deviceimsi", "");
        if (!TextUtils.isEmpty(deviceImsi)) {
            imsi = deviceImsi;
            return imsi;
        }

        try {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                imsi = tm.getSubscriberId();
            }
            if (imsi == null) imsi = "";
        } catch (Exception ex) {
        }

        if (!TextUtils.isEmpty(imsi)) {
            PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application",
                    "deviceimsi", imsi);
        }

        return imsi;
    }

    /**
     * Reads the telephony device id on every call, without caching. No permission, no
     * TelephonyManager or an empty id gives "NA"; an exception gives "".
     */
    public String getIMEIOnly() {
        boolean isPrivacyConfirmed = isPrivacyConfirmed();
        if (!isPrivacyConfirmed) {
            return "";
        }
        try {

            String posIMEI = "";
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && (tm != null)) {
                posIMEI = tm.getDeviceId();
            }

            if (TextUtils.isEmpty(posIMEI)) {
                posIMEI = "NA";
            }
            return posIMEI;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Never asks the telephony service. It returns the cached "deviceimei" preference, or with
     * isUUIDBackUp stores getUUID there and returns it, or returns "" otherwise.
     */
    public String getIMEI(boolean isUUIDBackUp) {
        boolean isPrivacyConfirmed = isPrivacyConfirmed();
        if (!isPrivacyConfirmed) {
            return "";
        }
        String posIMEI = PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", "deviceimei", "");
        String tryIMEI = posIMEI;
        if (!TextUtils.isEmpty(tryIMEI)) {
            posIMEI = tryIMEI;
            return posIMEI;
        }

        if (isUUIDBackUp) {
            if (TextUtils.isEmpty(posIMEI)) {
                posIMEI = getUUID();

                if (!TextUtils.isEmpty(posIMEI)) {
                    PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application",
                            "deviceimei", posIMEI);
                }
            }
        }

        return posIMEI;
    }

    /**
     * Reads the device id live like getIMEIOnly, but falls back to getUUID instead of "NA" when
     * the id is empty; nothing is cached.
     */
    public String getIMEI() {
        boolean isPrivacyConfirmed = isPrivacyConfirmed();
        if (!isPrivacyConfirmed) {
            return "";
        }
        try {

            String posIMEI = "";
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && (tm != null)) {
                posIMEI = tm.getDeviceId();
            }

            if (TextUtils.isEmpty(posIMEI)) {
                posIMEI = getUUID();
            }
            return posIMEI;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * An empty or null id is reported as "NA".
     */
    public String getAndroidId() {
        boolean isPrivacyConfirmed = isPrivacyConfirmed();
        if (!isPrivacyConfirmed) {
            return "";
        }
        String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = "NA";
        }
        return androidId;
    }

    /**
     * There is no permission check here. Any exception from the SIM serial read, such as a denied
     * permission, yields "NA", and so does an empty serial.
     */
    public String getICCID() {
        boolean isPrivacyConfirmed = isPrivacyConfirmed();
        if (!isPrivacyConfirmed) {
            return "";
        }
        String iccId = "NA";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String simSerialNumber = tm.getSimSerialNumber();
            if (!TextUtils.isEmpty(simSerialNumber)) {
                iccId = simSerialNumber;
            }
        } catch (Exception ee) {
            ee.printStackTrace();
            return "NA";
        }

        return iccId;
    }

    /**
     * The line number passes through normalizePhoneNumber, so anything that doesn't match its
     * pattern is reported as "NA".
     */
    public String getLine1Num() {
        boolean isPrivacyConfirmed = isPrivacyConfirmed();
        if (!isPrivacyConfirmed) {
            return "";
        }
        String lineNum = "NA";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                lineNum = normalizePhoneNumber(tm.getLine1Number());
            }
        } catch (Exception ee) {
            ee.printStackTrace();
            return "NA";
        }

        return lineNum;
    }

    /**
     * Treats the token as expired TOKEN_MARGIN_MINUTES before its real end. With tokenActiveTime
     * 120, the cutoff is 90 minutes after tokenBeginTime. A null or empty token always counts as
     * expired.
     */
    public boolean isCloudCertifyTokenExpired() {
        String token = getCloudCertifyToken();
        if (token == null || token.isEmpty()) {
            return true;
        }
        // tokenBeginTime is encoded as yyyyMMddHHmmssSSS
        Calendar calendar = Calendar.getInstance();
        // Slices the 17-digit stamp: /10^13 keeps the four year digits, /10^11 %100 the month,
        // /10^9 the day, /10^7 the hour, /10^5 the minute and /10^3 the second. The trailing
        // milliseconds are dropped.
        int year = (int) (tokenBeginTime / 1000000 / 10000000);
        int month = (int) (tokenBeginTime / 1000000 / 100000 % 100);
        int day = (int) (tokenBeginTime / 1000000000 % 100);
        int hour = (int) (tokenBeginTime / 10000000 % 100);
        int minute = (int) (tokenBeginTime / 100000 % 100);
        int second = (int) (tokenBeginTime / 1000 % 100);
        // Calendar months are zero-based, hence month - 1.
        calendar.set(year, month - 1, day, hour, minute, second);
        long timeBasedOnStartTime = calendar.getTimeInMillis() + (tokenActiveTime - TOKEN_MARGIN_MINUTES) * 60
                * 1000;
        long timeCurrentTime = System.currentTimeMillis();
        if (timeCurrentTime > timeBasedOnStartTime) {
            return true;
        }
        return false;
    }

    /**
     * Accepts a response only when it has both token and userId, and returns false otherwise
     * without touching state. It then updates the token fields, persists the login through
     * setHQUserInfo, and writes the response to the token file without its password fields and
     * with loginName and userId encrypted.
     */
    public boolean setCloudCertifyTokenInfo(JSONObject json, boolean needTriggerSDKCallback) {
        if (json == null) {
            return false;
        }
        // The round trip through text makes an independent copy, so the encrypting and removing
        // below leave the caller's object unchanged.
        JSONObject copyJson = (JSONObject) JSONValue.parse(json.toJSONString());
        if (copyJson == null) {
            return false;
        }

        String token = copyJson.getAsString("token");
        String userId = copyJson.getAsString("userId");
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userId)) {
            this.cloudCertifyToken = token;
            this.cloudCertifyUserId = userId;
            this.tokenBeginTime = copyJson.getAsNumber("tokenBeginTime").longValue();
            this.tokenActiveTime = copyJson.getAsNumber("tokenActiveTime").longValue();

            Context context = getInstance().getContext();

            // When there is no plain loginName, it is recovered from loginNameAes through
            // PbEncryptionForAuth.
            String loginName = copyJson.getAsString("loginName");
            if (TextUtils.isEmpty(loginName)) {
                String loginNameAes = copyJson.getAsString("loginNameAes");
                loginName = PbEncryptionForAuth.decrypted(loginNameAes);
            }

            boolean hasRtoken = false;
            boolean useSecurePwd = false;
            String loginPwd;
            // Password precedence is rtoken, then securePwd, then pwd, then the password already
            // held. The first two also set the type flag passed to setHQUserInfo.
            String rtoken = copyJson.getAsString(RTOKEN);
            if (!TextUtils.isEmpty(rtoken)) {
                loginPwd = rtoken;
                hasRtoken = true;
            } else {
                String securePwd = copyJson.getAsString(SPWD);
                if (!TextUtils.isEmpty(securePwd)) {
                    loginPwd = securePwd;
                    useSecurePwd = true;
                } else {
                    String pwd = copyJson.getAsString(PWD);
                    if (TextUtils.isEmpty(pwd)) {
                        pwd = this.loginPwd;
                    }
                    loginPwd = pwd;
                }
            }
            // A loginType in the response replaces the current one only when it is present.
            int loginType = this.loginType;
            String loginTypeStr = copyJson.getAsString("loginType");

            if (!TextUtils.isEmpty(loginTypeStr)) {
                loginType = PbSTD.StringToInt(loginTypeStr);
            }

            getInstance().setHQUserInfo(loginName, loginPwd, useSecurePwd, hasRtoken, loginType);

            // PbEncryption.encrypt is used here so that initTokenInfoFromFile can reverse userId
            // with decrypted.
            PbEncryption pbEncryption = new PbEncryption(context);
            loginName = pbEncryption.encrypt(loginName);
            userId = pbEncryption.encrypt(userId);
            copyJson.put("loginName", loginName);
            copyJson.put("userId", userId);
            copyJson.remove(PWD);
            copyJson.remove(SPWD);
            copyJson.remove(RTOKEN);

            saveTokenInfoToFile(copyJson);
            mStrJumpUrlAfterCloudCertify = "";
            // When the caller asks for it, the host is notified through onPbSDKItemClick with a
            // fixed page URL.
            if (needTriggerSDKCallback) {
                getInstance().onPbSDKItemClick("pobo:uncheck=1&pageId=800001");
            }
            return true;
        }
        return false;
    }

    /**
     * Clears the login and token in memory and empties the saved account preference. The token
     * file stays until deleteTokenFile runs, as clearStaleCloudToken does.
     */
    public void clearCloudCertifyTokenInfo() {
        this.loginName = "";
        this.loginPwd = "";
        this.loginPwdType = LOGIN_PWD_NORMAL;
        this.loginType = 0;


        this.cloudCertifyToken = "";
        this.cloudCertifyUserId = "";
        this.tokenBeginTime = 0;
        this.tokenActiveTime = 0;
        PbPreferenceEngine.getInstance().saveString("com.galrero.preference.uimanager", "PbKey_UserDfaults_Cloud_Certify_Account", "");
    }

    /**
     * A negative size means there is no file, so nothing is deleted.
     */
    public void deleteTokenFile() {
        PbFileService mFileServiceSvr = new PbFileService(context);
        int length = mFileServiceSvr.getFileSize("PbHQCertifyTokenInfo.json");
        if (length < 0) {
            return;
        }
        mFileServiceSvr.deleteFile("PbHQCertifyTokenInfo.json");
    }

    public String getCloudCertifyToken() {
        return this.cloudCertifyToken;
    }

    public String getCloudCertifyUserId() {
        return this.cloudCertifyUserId;
    }

    /**
     * True only when the current trade user has login type "9"; false when there is no user.
     */
    public boolean isWPLogin() {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null) {
            return false;
        }
        return "9".equals(user.getLoginType());
    }

    /**
     * The whole JSON is AES-encrypted into text and written with the platform default charset. A
     * write failure is only logged.
     */
    public void saveTokenInfoToFile(JSONObject newTokenInfo) {
        PbLog.d(LOG_TAG, "Start writeTokenToFile");
        String strDeviceInfo = newTokenInfo.toString();
        Context context = getInstance().getContext();
        PbEncryption pbEncryption = new PbEncryption(context);
        byte[] buffer = pbEncryption.encryptAES(strDeviceInfo).getBytes();
        PbFileService mFileServiceSvr = new PbFileService(this.context);
        try {
            mFileServiceSvr.saveToFile("PbHQCertifyTokenInfo.json", buffer,
                    buffer.length);
            PbLog.i("MyHd_________", "SaveTokenInfo Success!");
        } catch (Exception e) {
            PbLog.e("MyHd_________", "SaveTokenInfo Error!");
        }
    }

    /**
     * Returns -1 when the file is missing or unreadable, or when token or userId is empty. It also
     * returns -1 when parsing throws, which resets the token fields. Otherwise it returns 0; when
     * parsing gives null it still returns 0 and leaves the fields as they were.
     */
    public synchronized int initTokenInfoFromFile() {
        PbLog.d(LOG_TAG, "Start readTokenFile");
        PbFileService mFileServiceSvr = new PbFileService(context);
        int length = mFileServiceSvr.getFileSize("PbHQCertifyTokenInfo.json");
        if (length < 0) {
            return -1;
        }
        byte[] fileSrcData = new byte[length + 1];
        int result = mFileServiceSvr.readFile("PbHQCertifyTokenInfo.json",
                fileSrcData);
        if (result == -1) {
            return -1;
        } else {
            String strFileFlowInfo = PbEncodingUtils.getString(fileSrcData, "UTF-8");
            Context context = getInstance().getContext();
            PbEncryption pbEncryption = new PbEncryption(context);
            String decryptedInfo = pbEncryption.decryptedAES(strFileFlowInfo);
            try {
                JSONObject tokenInfoJson = (JSONObject) JSONValue.parse(decryptedInfo);
                if (tokenInfoJson != null) {
                    String token = tokenInfoJson.getAsString("token");
                    String userId = tokenInfoJson.getAsString("userId");
                    userId = pbEncryption.decrypted(userId);
                    if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
                        return -1;
                    }
                    this.cloudCertifyToken = token;
                    this.cloudCertifyUserId = userId;
                    this.tokenBeginTime = tokenInfoJson.getAsNumber("tokenBeginTime").longValue();
                    this.tokenActiveTime = tokenInfoJson.getAsNumber("tokenActiveTime").longValue();
                }
                return 0;
            } catch (Exception e) {
                this.cloudCertifyToken = "";
                this.cloudCertifyUserId = "";
                this.tokenBeginTime = 0;
                this.tokenActiveTime = 0;
                PbLog.e(LOG_TAG, "Read tokenFile Error!");
                return -1;
            }
        }
    }

    /**
     * First install or upgrade
     *
     * @return
     */
    public boolean isFirstInstalled() {
        // Also records the current versionCode, so it returns true only on the first call after an
        // install or upgrade. Later calls, even in the same run, return false.
        int versionCode = getVersionCode();
        int oldVersionCode = PbPreferenceEngine.getInstance().getInt("com.galrero.preference.application",
                "VersionCode", -1);
        if (versionCode > oldVersionCode) {
            PbPreferenceEngine.getInstance().saveInt("com.galrero.preference.application",
                    "VersionCode", versionCode);
            return true;
        }
        return false;
    }

    /**
     * Same one-shot pattern for the version name. The converted version is compared numerically
     * with the stored one and saved when it is newer or when nothing is stored.
     */
    public boolean isNewVersion() {
        String localInfo = getSoftVersionInfo();
        String netInfo = PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", "", "");
        if (netInfo.isEmpty()) {
            PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "", localInfo);
            return true;
        } else {
            double localInfoValue = PbSTD.StringToValue(localInfo);
            double netInfoValue = PbSTD.StringToValue(netInfo);
            if (localInfoValue > netInfoValue) {
                PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "", localInfo);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Needs both fine and coarse location permission, else returns null. It returns the last GPS
     * fix when the GPS provider is on and has one. Otherwise it requests a single network update
     * with a listener that ignores the result, then returns the network provider's last known fix.
     * That fix can still be null because the method doesn't wait for the update.
     */
    public Location getLocation(Context context) {
        Location currentLocation = null;
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                currentLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (null != currentLocation) {
                    PbLog.d("PBGET_LOCATION_TIME_TEST", "inner funcation get location gps");
                    return currentLocation;
                }
            }
            // Exceptions from the network provider are swallowed and lead to null.
            try {
                locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {

                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {

                    }

                    @Override
                    public void onProviderEnabled(String provider) {

                    }

                    @Override
                    public void onProviderDisabled(String provider) {

                    }
                }, Looper.getMainLooper());
                currentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (null != currentLocation) {
                    PbLog.d("PBGET_LOCATION_TIME_TEST", "inner funcation get location network");
                    return currentLocation;
                }
            } catch (Exception ex) {

            }

        }

        return null;
    }


    /**
     * The first entry whose supportHQType equals jyType ignoring case decides. No match, or an
     * empty list, gives false.
     */
    public boolean isTradeSupport(String jyType) {
        // when trading is hidden nothing is tradable
        if (PbGlobalData.getInstance().isNeedHideTrade()) {
            return false;
        }
        boolean isSupport = false;
        ArrayList<PbLogintMarkets> supportArray = getSupportLoginType();
        for (int i = 0; i < supportArray.size(); i++) {
            if (supportArray.get(i).supportHQType.equalsIgnoreCase(jyType)) {
                isSupport = supportArray.get(i).tradeSupport;
                break;
            }
            if (i == supportArray.size() - 1) {
                isSupport = false;
                break;
            }
        }
        return isSupport;
    }

    public boolean isNeedHideTrade() {
        return PbJgManager.getInstance().isStoreOnReview();
    }

    /**
     * Builds once, from two "|"-separated strings, the list of quote types with their trade flags
     * and markets. The public-app build takes the chosen institution's jgHQSupport and
     * jgTradeSupport, and empty values fall back to the common config. Only the first 100 fields
     * of each string are read.
     */
    public ArrayList<PbLogintMarkets> getSupportLoginType() {
        if (supportLoginTypes == null) {
            supportLoginTypes = new ArrayList<>();
            ArrayList<String> supportJYLoginType = new ArrayList<String>();
            String supportLoginType = "";
            String supportJYLoginTypeStr = "";
            if (PbGlobalData.getInstance().isAPPPoboZSCF()) {
                String jgId = PbJgManager.getInstance().getChosenJGID();
                PbJgBean item = PbJgManager.getInstance().getJGItem(jgId);
                if (item != null) {
                    supportLoginType = item.jgHQSupport;
                    supportJYLoginTypeStr = item.jgTradeSupport;
                }
            }
            if (TextUtils.isEmpty(supportLoginType)) {
                supportLoginType = PbCommonConfigJson.getInstance().gethqSupport();
                PbLog.d("supportLoginType:" + supportLoginType);
            }
            if (TextUtils.isEmpty(supportJYLoginTypeStr)) {
                supportJYLoginTypeStr = PbCommonConfigJson.getInstance().gettradeSupport();
                PbLog.d("supportJYLoginType:" + supportJYLoginTypeStr);
            }
            String hqType = PbCommonConfigJson.getInstance().gethqWaiPanSupport();
            // Reading stops at the first empty field; for example "5|0|8" gives [5, 0, 8].
            for (int i = 0; i < 100; i++) {
                String loginType = PbSTD.GetValue(supportJYLoginTypeStr, i + 1, '|');
                if (loginType.isEmpty()) {
                    break;
                } else {
                    supportJYLoginType.add(loginType);
                }
            }
            for (int i = 0; i < 100; i++) {
                String loginTypeStr = PbSTD.GetValue(supportLoginType, i + 1, '|');
                if (loginTypeStr.isEmpty()) {
                    break;
                }
                PbLogintMarkets market = new PbLogintMarkets();
                market.supportHQType = loginTypeStr;
                for (int m = 0; m < supportJYLoginType.size(); m++) {
                    if (supportJYLoginType.get(m).equalsIgnoreCase(market.supportHQType)) {
                        market.tradeSupport = true;
                        break;
                    }
                }


                // Types "0" and "6" get their market lists for the current address mode. Type "9"
                // carries the common config's outside-market support string.
                if (market.supportHQType.equalsIgnoreCase("0")) {
                    market.markets.addAll(PbHQConfigJson.getInstance().getStockMarkets(getAddressMode()));
                } else if (market.supportHQType.equalsIgnoreCase("6")) {
                    market.markets.addAll(PbHQConfigJson.getInstance().getOptionMarkets(getAddressMode()));
                } else if (market.supportHQType.equalsIgnoreCase("9")) {
                    market.hqWaiPanSupport = hqType;
                }


                // With quote types "0|8|9" and trade types "5|0|8" the list becomes [5 (trade
                // only), 0, 8, 9]. When "0" is not among the trade types, type "0" is still
                // appended once after any "5" entry, with tradeSupport false.
                if (market.supportHQType.equalsIgnoreCase("0")) {
                    // stock quotes also carry the stock-related trade types
                    for (int j = 0; j < supportJYLoginType.size(); j++) {
                        String loginType = supportJYLoginType.get(j);
                        if (loginType.equalsIgnoreCase("5")) {
                            PbLogintMarkets tradeMarket = new PbLogintMarkets();
                            tradeMarket.tradeSupport = true;
                            tradeMarket.supportHQType = "5";
                            supportLoginTypes.add(tradeMarket);
                        } else if (loginType.equalsIgnoreCase("0")) {
                            supportLoginTypes.add(market);
                        }
                    }
                    boolean isContainH0 = false;
                    for (int k = 0; k < supportLoginTypes.size(); k++) {
                        PbLogintMarkets temp = supportLoginTypes.get(k);
                        isContainH0 = isContainH0 | temp.supportHQType.equalsIgnoreCase("0");
                    }
                    if (!isContainH0) {
                        supportLoginTypes.add(market);
                    }
                } else {
                    supportLoginTypes.add(market);
                }
            }
        }
        return supportLoginTypes;
    }

    /**
     * Reads the settings preference directly. The default value or "PBFILE_MODE_ZS" gives "ZS";
     * any other stored value gives "FZ".
     */
    private String getAddressMode() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MySettingConfig", Context.MODE_PRIVATE);
        String addressMode = sharedPreferences.getString("pref_key_app_address_mode", "PBFILE_MODE_ZS");
        if ("PBFILE_MODE_ZS".equals(addressMode)) {
            return HQ_MARKET_ZS;
        }
        return HQ_MARKET_FZ;
    }

    public String getDefaultConditionVersion() {
        return "2021-11-19";
    }

    public void initSettingsFromConfigCenter() {
    }

    /**
     * Sharing is available when either share app id is non-empty.
     */
    public boolean supportShare() {
        return supportWXShare() || supportQQShare();
    }

    public boolean supportWXShare() {
        String s = getWXAppID();
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        return true;
    }

    public boolean supportQQShare() {
        String s = getQQAppID();
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        return true;
    }

    public boolean isSelectFromH5(int sPageId) {
        return (sPageId == PbUIPageDef.PBPAGE_ID_ANALYSE_PIANDU
                || sPageId == PbUIPageDef.PBPAGE_ID_ANALYSE_VIX
                || sPageId == PbUIPageDef.PBPAGE_ID_ANALYSE
                || sPageId == PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX
                || sPageId == PbUIPageDef.PBPAGE_ID_ANALYSE_STRATEGY);

    }

    /**
     * Returns -1 when the package lookup fails. isFirstInstalled then never sees a newer version.
     */
    public int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public String getAppAndInnerVer() {
        return getAppVersion() + "_5.3.19.0";
    }

    public String getSoftVersionInfo() {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "";
        }
        return convertVersionInfo(version);
    }

    public String convertVersionInfo(String version) {
        if (version == null) {
            version = "";
        }
        String[] vers = version.split("\\.");
        int length = vers.length;
        int xx = 0;
        int yyy = 0;
        int zz = 0;
        int bbbb = 0;

        if (length > 3) {
            xx = PbSTD.StringToInt(vers[0]);
            yyy = PbSTD.StringToInt(vers[1]);
            zz = PbSTD.StringToInt(vers[2]);
            bbbb = PbSTD.StringToInt(vers[3]);
        } else if (length == 3) {
            xx = PbSTD.StringToInt(vers[0]);
            yyy = PbSTD.StringToInt(vers[1]);
            zz = PbSTD.StringToInt(vers[2]);
        } else if (length == 2) {
            xx = PbSTD.StringToInt(vers[0]);
            yyy = PbSTD.StringToInt(vers[1]);
        } else if (length == 1) {
            xx = PbSTD.StringToInt(vers[0]);
        }
        return String.format("%d%03d%02d%02d", xx, yyy, zz, bbbb);
    }

    /**
     * Like most getters that follow, this opens PbThirdSDKConfig.cfg on first use and returns ""
     * when the key is missing.
     */
    public String getHWServerUrl() {
        String strURL = "";
        if (thirdSdkCfg == null) {
            thirdSdkCfg = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        }
        strURL = thirdSdkCfg.ReadString("huawen", "indexURL", strURL);
        return strURL;
    }

    public String getScoreStoreUrl() {
        String strURL = "";
        if (thirdSdkCfg == null) {
            thirdSdkCfg = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        }
        strURL = thirdSdkCfg.ReadString("scoreStore", "url", strURL);
        return strURL;
    }


    public String getScoreStoreAppId() {
        String appId = "";
        if (thirdSdkCfg == null) {
            thirdSdkCfg = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        }
        appId = thirdSdkCfg.ReadString("scoreStore", "appId", appId);
        return appId;
    }

    public String getScoreStorePubKey() {
        String pubKey = "";
        if (thirdSdkCfg == null) {
            thirdSdkCfg = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        }
        pubKey = thirdSdkCfg.ReadString("scoreStore", "pubKey", pubKey);
        return pubKey;
    }

    public String getScoreStoreAppSecret() {
        String secret = "";
        if (thirdSdkCfg == null) {
            thirdSdkCfg = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        }
        secret = thirdSdkCfg.ReadString("scoreStore", "appSecret", secret);
        return secret;
    }

    public String getAppUIHiddenTip() {
        if (thirdSdkCfg == null) {
            thirdSdkCfg = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        }
        return thirdSdkCfg.ReadString("AppUIHiddenTip", "content", "");
    }

    public String getIgnoringBattery() {
        if (thirdSdkCfg == null) {
            thirdSdkCfg = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        }
        return thirdSdkCfg.ReadString("SDK", "noIgnoringBattery", "");
    }

    /**
     * True while the "ignoring_shown" flag is unset and the SDK ini's noIgnoringBattery isn't "1".
     * setIgnoringBatteryOptimizations(true) switches it off.
     */
    public boolean isIgnoringBatteryOptimizations() {
        boolean needShow = false;
        if (!PbPreferenceEngine.getInstance().getBoolean("com.galrero.preference.application", "ignoring_shown", false)) {
            String ignoringBattery = getIgnoringBattery();
            if (TextUtils.isEmpty(ignoringBattery) || !"1".equalsIgnoreCase(ignoringBattery)) {
                needShow = true;
            }
        }
        return needShow;
    }

    public void setIgnoringBatteryOptimizations(boolean bValue) {
        PbPreferenceEngine.getInstance().saveBoolean("com.galrero.preference.application", "ignoring_shown", bValue);
    }

    public String getJGListDownloadUrl() {
        if (thirdSdkCfg == null) {
            thirdSdkCfg = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        }
        return thirdSdkCfg.ReadString("PublicJG", "supportJGListUrl", "");
    }

    public String getNativeBatDownloadUrl() {
        if (thirdSdkCfg == null) {
            thirdSdkCfg = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        }
        return thirdSdkCfg.ReadString("PublicNative", "url", "");
    }

    public String getUMengAppKey() {
        if (thirdSdkCfg == null) {
            thirdSdkCfg = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        }
        return thirdSdkCfg.ReadString("umeng", "pb_appkey_Android", "");
    }

    public String getUMengChannel() {
        if (thirdSdkCfg == null) {
            thirdSdkCfg = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        }
        return thirdSdkCfg.ReadString("umeng", "channel", "");
    }

    public String getUserAgent() {
        if (thirdSdkCfg == null) {
            thirdSdkCfg = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        }
        return thirdSdkCfg.ReadString("webView", "userAgent", "");
    }

    public boolean isSupportHengshengLicai() {
        if (thirdSdkCfg == null) {
            thirdSdkCfg = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        }
        String support = thirdSdkCfg.ReadString("hengshenglicai", "support", "");
        return !TextUtils.isEmpty(support) && support.equalsIgnoreCase("1");
    }

    public int getSDKCustomLoginType() {
        return getThirdSdkConfig().ReadInt("SDK", "isCustomLogin", 0);
    }

    public String getPingAnSDKAppId() {
        if ("-1".equals(pingAnAppId)) {
            pingAnAppId = getThirdSdkConfig().ReadString("pingan", "TD_APP_ID", "");
        }
        return pingAnAppId;
    }

    public String getPingAnSDKChannel() {
        return getThirdSdkConfig().ReadString("pingan", "TD_CHANNEL_ID", "");
    }

    /**
     * Runs last in initAppComm. A token restored from file without a restored login name is
     * discarded, both in memory and on disk.
     */
    private void clearStaleCloudToken() {
        if (TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(cloudCertifyToken)) {
            clearCloudCertifyTokenInfo();
            deleteTokenFile();
        }
    }

    /**
     * Loads PbMain.cfg, sets the institution id, quote account and outside-market settings, and
     * then builds the navigators from the bundled asset. An account and password saved in
     * preferences take precedence over [hq] param1/param2, but only when both are non-empty.
     */
    private void initMainConfig() {
        mainCfg = new PbIniFile(context, "PbMain.cfg");
        String hqaddressaccount = PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", "hqaddressaccount", "");
        String hqaddresspassword = PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", "hqaddresspassword", "");
        boolean hqaddressconfiged = PbPreferenceEngine.getInstance().getBoolean("com.galrero.preference.application", "hqaddressconfiged", false);
        // Once the flag is set, the stored pair is always read back as AES text, so from then on
        // it may only be written encrypted.
        if (!hqaddressconfiged) {
            // plain values from older versions are stored encrypted once
            if (!TextUtils.isEmpty(hqaddressaccount) && !TextUtils.isEmpty(hqaddresspassword)) {
                Context appContext = getContext();
                PbEncryption pbEncryption = new PbEncryption(appContext);
                String encodedAcc = pbEncryption.encryptAES(hqaddressaccount);
                String encodedPwd = pbEncryption.encryptAES(hqaddresspassword);
                PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application",
                        "hqaddressaccount", encodedAcc);
                PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application",
                        "hqaddresspassword", encodedPwd);
                PbPreferenceEngine.getInstance().saveBoolean("com.galrero.preference.application",
                        "hqaddressconfiged", true);
            } else {
                PbPreferenceEngine.getInstance().saveBoolean("com.galrero.preference.application",
                        "hqaddressconfiged", true);
            }
        }

        String localUrl = PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", "hqaddressaccount", "");
        String localPwd = PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", "hqaddresspassword", "");
        if (!TextUtils.isEmpty(localUrl) && !TextUtils.isEmpty(localPwd)) {
            Context appContext = getContext();
            PbEncryption pbEncryption = new PbEncryption(appContext);
            String decodedAcc = pbEncryption.decryptedAES(localUrl);
            String decodedPwd = pbEncryption.decryptedAES(localPwd);

            // The working fields and the *Pub fields get the same startup values here.
            jgAccount = jgAccountPub = decodedAcc;
            jgPwd = jgPwdPub = decodedPwd;

        } else {
            jgAccount = jgAccountPub = mainCfg.ReadString("hq", "param1", "");
            jgPwd = jgPwdPub = mainCfg.ReadString("hq", "param2", "");
        }

        jgId = jgIdPub = mainCfg.ReadString("hq", "jgid", "");

        wpAccountPub = mainCfg.ReadString("hq", "wpParam1", "");
        wpPwdPub = mainCfg.ReadString("hq", "wpParam2", "");
        // isHKWaiPan is known only after this line, which is why initAppComm calls this method
        // before it chooses which account to restore.
        isHKWaiPan = mainCfg.ReadInt("waipan", "isHK", 0) == 1;
        initNavigatorFromAppCfg(false);
    }


    /**
     * Clears and drops the cache. Lists handed out earlier become empty, and the next
     * getSupportLoginType rebuilds from the current config.
     */
    public void clearSupportLoginType() {
        if (supportLoginTypes != null) {
            supportLoginTypes.clear();
            if (supportLoginTypes != null) {
                supportLoginTypes = null;
            }
        }
    }

    /**
     * Reads app info, H5 URLs, third-party app links, channels and [permission] settings from
     * PbThirdSDKConfig.cfg, then passes the same ini to PbXingYeManager.
     */
    private void loadPermissionAndConfig() {
        PbIniFile thirdSDKCfg = getThirdSdkConfig();
        loadAppInfo(thirdSDKCfg);
        loadH5Urls(thirdSDKCfg);
        loadThirdAppConfig(thirdSDKCfg);
        loadUpgradeAndBaiduChannel(thirdSDKCfg);
        if (thirdSDKCfg != null) {
            needAlert = thirdSDKCfg.ReadString("permission", "needAlert", "");
            openAccountPermission = thirdSDKCfg.ReadString("permission", "openAccountPermission", "");
            alertMsgPhone = thirdSDKCfg.ReadString("permission", "alertMsgPhone", "");
            alertMsgStorage = thirdSDKCfg.ReadString("permission", "alertMsgStorage", "");
            alertMsgCamera = thirdSDKCfg.ReadString("permission", "alertMsgCamera", "");
            alertMsgMic = thirdSDKCfg.ReadString("permission", "alertMsgMic", "");
        }
        PbXingYeManager.getInstance().initXingYeConfig(thirdSDKCfg);
    }

    /**
     * Reads each type from the app preference file, defaulting to 1 except ZQ, which defaults to
     * 0. Calling it again replaces the map and reloads the saved values.
     */
    private void initZdPriceTypes() {
        zdPriceTypeMap = new HashMap<>();
        zdPriceTypeMap.put("QH", PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "QH", 1));
        zdPriceTypeMap.put("WP", PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "WP", 1));
        zdPriceTypeMap.put("XH", PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "XH", 1));
        zdPriceTypeMap.put("ZQ", PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "ZQ", 0));
        zdPriceTypeMap.put("QQ", PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "QQ", 1));
        zdPriceTypeMap.put("OTHERS", PbPreferenceEngine.getInstance().getInt(PbGlobalData.getInstance().getAppPreferenceName(), "OTHERS", 1));
    }

    private void loadUpgradeAndBaiduChannel(PbIniFile thirdSDKCfg) {
        upgradeChannel = thirdSDKCfg.ReadString("upgrade", "channel", "");
        baiduChannel = thirdSDKCfg.ReadString("baidu", "channel", "poboDefault");
    }

    private void loadAppInfo(PbIniFile thirdSDKCfg) {
        pbAppInfo.appPreference = thirdSDKCfg.ReadString("appinfo", "appPreference", "com.galrero.preference.application");
        pbAppInfo.companyName = thirdSDKCfg.ReadString("appinfo", "appCompanyName", "");
        pbAppInfo.homeTitle = thirdSDKCfg.ReadString("appinfo", "appHomeTitle", "");
        pbAppInfo.releaseDate = thirdSDKCfg.ReadString("appinfo", "appReleaseDate", "");
        pbAppInfo.copyRight = thirdSDKCfg.ReadString("appinfo", "appCopyRight", "");
        pbAppInfo.helpViewUrl = thirdSDKCfg.ReadString("appinfo", "myHelpViewURL", "");
        pbAppInfo.appLoadVersion = thirdSDKCfg.ReadString("appinfo", "appLoadVersion", "");

        String value = thirdSDKCfg.ReadString("appinfo", "appLoadArr", "");
        if (!TextUtils.isEmpty(value)) {
            // appLoadArr is a "|"-separated list; for example "a.png|b.png" gives two entries.
            String[] loadArr = value.split("\\|");
            if (loadArr != null) {
                pbAppInfo.setAppLoadArr(loadArr);
            }
        }
        int icon = getIconResId(context);
        pbAppInfo.setIcon(icon);
    }

    private void loadThirdAppConfig(PbIniFile thirdSDKCfg) {
        stockApp.packageName = thirdSDKCfg.ReadString("ThirdApp", "ZQ_THIRD_APP_PACKAGE", "");
        stockApp.downloadUrl = thirdSDKCfg.ReadString("ThirdApp", "ZQ_THIRD_APP_DOWNLOAD_PATH", "");
        thirdApp1.packageName = thirdSDKCfg.ReadString("ThirdApp", "THIRD_APP_PACKAGE_OTHER1", "");
        thirdApp1.downloadUrl = thirdSDKCfg.ReadString("ThirdApp", "THIRD_APP_DOWNLOAD_PATH_OTHER1", "");
        thirdApp1.noticeInfo = thirdSDKCfg.ReadString("ThirdApp", "THIRD_APP_NOTICE_OTHER1", "");
        thirdApp2.packageName = thirdSDKCfg.ReadString("ThirdApp", "THIRD_APP_PACKAGE_OTHER2", "");
        thirdApp2.downloadUrl = thirdSDKCfg.ReadString("ThirdApp", "THIRD_APP_DOWNLOAD_PATH_OTHER2", "");
        thirdApp2.noticeInfo = thirdSDKCfg.ReadString("ThirdApp", "THIRD_APP_NOTICE_OTHER2", "");
    }

    private void loadH5Urls(PbIniFile thirdSDKCfg) {
        h5HomepageUrl = thirdSDKCfg.ReadString("H5URL", "homePageURL", "");
        h5MyHomeUrl = thirdSDKCfg.ReadString("H5URL", "myHomeURL", "");
        h5HomepageReadOnlyUrl = thirdSDKCfg.ReadString("H5URL", "homePageReadOnlyURL", "");
    }

    public String getH5HomepageUrl() {
        return h5HomepageUrl;
    }

    public String getH5MyHomeUrl() {
        return h5MyHomeUrl;
    }

    public String getH5HomepageReadOnlyUrl() {
        return h5HomepageReadOnlyUrl;
    }

    private PbIniFile getThirdSdkConfig() {
        if (thirdSdkCfg == null) {
            thirdSdkCfg = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        }
        return thirdSdkCfg;
    }

    /**
     * Each market group's config bean is initialised only when its quote type is in
     * getSupportLoginType. The result therefore depends on the institution and common config
     * loaded at that moment; the self-stock titles are always set up.
     */
    private void initHqSettings() {
        PbNewSelfDataManager.getInstance().initTitleSetting();
        initQhHqSetting();
        initWpHqSetting();
        initXhHqSetting();
        initStockOptionSettings();
        initStockSettings();
        initGjsHqSetting();
        initBankSettings();
    }

    private void initBankSettings() {
        if (getInstance().isHQSupport("X")) {
            PbBankConfigBean.getInstance().initSettings();
        }
    }


    public void initGjsHqSetting() {
        if (isHQSupport("7")) {
            PbGoldConfigBean.getInstance().initSettings();
        }
    }

    /**
     * Stock-option title settings are also needed when only type "8" is supported.
     */
    private void initStockOptionSettings() {
        if (isHQSupport("6")) {
            PbStockOptionConfigBean.getInstance().initSettings();
        }
        if (isHQSupport("6") || isHQSupport("8")) {
            PbStockOptionConfigBean.getInstance().initTitleSetting();
        }
    }

    public void initXhHqSetting() {
        if (isHQSupport("10")) {
            PbSpotConfigBean.getInstance().initSettings();
        }
    }

    public void initWpHqSetting() {
        if (isHQSupport("9")) {
            PbOutsideConfigBean.getInstance().initSettings();
            PbOutsideDelayConfigBean.getInstance().initSettings();
        }
    }

    private void initStockSettings() {
        if (isHQSupport("0")) {
            PbStockConfigBean.getInstance().initSettings();
            PbStockIndexConfigBean.getInstance().initTitleSetting();
        }
    }

    public void initQhHqSetting() {
        if (isHQSupport("8")) {
            PbFuturesConfigBean.getInstance().initSettings();
            PbFuturesOptionConfigBean.getInstance().initSettings();
            PbIndexOptionConfigBean.getInstance().initSettings();
        }
    }

    public PbIniFile getPbMainCfg() {
        if (mainCfg == null) {
            mainCfg = new PbIniFile(context, "PbMain.cfg");
        }
        return mainCfg;
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance.
     */
    public final static synchronized PbGlobalData getInstance() {
        if (null == instance) {
            instance = new PbGlobalData();
        }
        return instance;
    }

    /**
     * Reads PbOptionBdConfig.json as an array of objects with market, code and name strings, and
     * returns one PbHqBdListSort per element in file order. Empty fields are left unset, and a
     * missing file gives an empty list.
     */
    public static ArrayList<PbHqBdListSort> getHqBDList() {
        ArrayList<PbHqBdListSort> list = new ArrayList<>();
        String filePath = getInstance().getPbresConfPathWithFileName("PbOptionBdConfig.json");
        String content = new PbFileService(getInstance().getContext()).readFileWithPath(filePath);
        if (content != null && !content.isEmpty()) {
            JSONArray array = (JSONArray) JSONValue.parse(content);
            if (array != null) {
                Iterator<Object> iterator = array.iterator();
                while (iterator.hasNext()) {
                    JSONObject itemJson = (JSONObject) iterator.next();
                    PbHqBdListSort sort = new PbHqBdListSort();
                    String market = (String) itemJson.get("market");
                    String code = (String) itemJson.get("code");
                    String name = (String) itemJson.get("name");
                    if (!TextUtils.isEmpty(name)) {
                        sort.setName(name);
                    }
                    if (!TextUtils.isEmpty(market)) {
                        sort.setMarket(market);
                    }
                    if (!TextUtils.isEmpty(code)) {
                        sort.setCode(code);
                    }
                    list.add(sort);
                }
            }
        }
        return list;
    }

    /**
     * Reduced form of initAppComm that sets only the context and versions, leaving configs,
     * accounts and token unloaded.
     */
    public void initAppCommForBrowser(Context context, String appVersion, String innerVersion) {
        setAppContext(context);
        String pkName = this.context.getPackageName();
        String oldapkInfo = "";
        try {
            oldapkInfo = this.context.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            oldapkInfo = "";
        }
        if (oldapkInfo == null || oldapkInfo.isEmpty()) {
            this.appVersion = appVersion;
        } else {
            this.appVersion = oldapkInfo;
        }
        this.innerVersion = innerVersion;
    }

    /**
     * Startup entry point whose order matters. initMainConfig sets isHKWaiPan, which selects the
     * account to restore, and the login name and token must both be loaded before
     * clearStaleCloudToken checks them. The HK path restores no cloud-certify login name, so a
     * saved token is discarded at the end unless a login name was already set.
     */
    public void initAppComm(Context context, String appVersion, String innerVersion) {
        setAppContext(context);
        String pkName = this.context.getPackageName();
        String oldapkInfo = "";
        try {
            oldapkInfo = this.context.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            oldapkInfo = "";
        }
        if (oldapkInfo == null || oldapkInfo.isEmpty()) {
            this.appVersion = appVersion;
        } else {
            this.appVersion = oldapkInfo;
        }

        this.innerVersion = innerVersion;

        this.initMainConfig();
        this.loadPermissionAndConfig();
        if (getInstance().isHKWaiPan()) {
            initJGAccInfo();
        } else {
            initHQUserAccount();
        }
        this.initTokenInfoFromFile();
        this.clearStaleCloudToken();
    }

    /**
     * Keeps an existing context and sets one only when none is stored. It then reloads the HQ,
     * public and trade JSON configs before the market settings and price types are initialised.
     */
    public void initAppPrivate(Context context) {
        if (this.context == null) {
            setAppContext(context);
        }
        setAppComm();
    }

    public void setAppComm() {
        PbHQConfigJson.getInstance().reloadConfig();
        PbPublicConfigJson.getInstance().reloadConfig();
        PbTradeConfigJson.getInstance().reloadConfig();
        initHqSettings();
        initZdPriceTypes();
    }

    /**
     * Loads every regular file under files/<CONF_PATH>/param1 as an X.509 certificate, skipping
     * files that can't be opened or parsed; an unexpected error leaves serverCertList null. It
     * then loads the BKS keystore at param2/clienta, and a missing file or any load failure leaves
     * clientKeyStore null.
     */
    public void initServerCert() {
        try {
            if (serverCertList == null) {
                serverCertList = new ArrayList<>();
            } else {
                serverCertList.clear();
            }
            String certDirPath = context.getFilesDir().getAbsolutePath() + "/" + CONF_PATH + "/param1";
            File[] files = new File(certDirPath).listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        FileInputStream stream;
                        try {
                            stream = new FileInputStream(files[i]);
                        } catch (FileNotFoundException e) {
                            stream = null;
                        }
                        if (stream != null) {
                            CertificateFactory factory;
                            try {
                                factory = CertificateFactory.getInstance("X.509");
                            } catch (CertificateException e) {
                                e.printStackTrace();
                                factory = null;
                            }
                            if (factory != null) {
                                X509Certificate certificate;
                                try {
                                    certificate = (X509Certificate) factory.generateCertificate(stream);
                                } catch (CertificateException e) {
                                    e.printStackTrace();
                                    certificate = null;
                                }
                                if (certificate != null) {
                                    serverCertList.add(certificate);
                                }
                            }
                            try {
                                stream.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            serverCertList = null;
        }
        try {
            clientKeyStore = null;
            String keyStorePath = context.getFilesDir().getAbsolutePath() + "/" + CONF_PATH + "/param2/clienta";
            File file = new File(keyStorePath);
            FileInputStream stream;
            try {
                stream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                stream = null;
            }
            if (stream != null) {
                try {
                    clientKeyStore = KeyStore.getInstance("BKS");
                } catch (KeyStoreException e) {
                    clientKeyStore = null;
                }
                KeyStore keyStore = clientKeyStore;
                if (keyStore != null) {
                    try {
                        keyStore.load(stream, "<KEYSTORE_PASSWORD>".toCharArray());
                    } catch (CertificateException | IOException | NoSuchAlgorithmException e) {
                        clientKeyStore = null;
                    }
                }
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        } catch (Exception e) {
            clientKeyStore = null;
        }
    }

    public ArrayList<X509Certificate> getServerCertList() {
        return serverCertList;
    }

    public KeyStore getClientKeyStore() {
        return clientKeyStore;
    }

    /**
     * Keeps the maxRecentContracts (9) most recent QH, QHQiQuan and GZQiQuan contracts; other
     * records are ignored. The list is reloaded from file and the record is moved or inserted at
     * the front. When the list reaches ten entries, the one at index 9 is dropped before saving.
     */
    public void saveRecentBrowerContract(PbStockRecord stockRecord) {
        if (stockRecord == null) {
            return;
        }
        boolean isSupport = PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag) || PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag) || PbDataTools.isStockGZQiQuan(stockRecord.MarketID, stockRecord.GroupFlag);
        if (isSupport) {
            JSONArray jsonArray = new JSONArray();
            // A missing or unreadable file starts a fresh list instead of reusing homeScanArray.
            int result = Read_Home_Browse_The_Lastly();
            if (result < 0) {
                jsonArray.clear();
            } else {
                jsonArray = PbGlobalData.getInstance().getHOMEScanArray();
            }
            JSONObject object = new JSONObject();
            object.put("code", stockRecord.ContractID);
            object.put("market", PbSTD.IntToString(stockRecord.MarketID));
            object.put("name", stockRecord.ContractName);
            PbLog.d("RecentContract", "code=" + stockRecord.ContractID + ",market=" + PbSTD.IntToString(stockRecord.MarketID) + ",name=" + stockRecord.ContractName);
            PbLog.d("RecentContract", "list size=" + jsonArray.size());
            // contains and remove compare whole objects, so a record counts as present only when
            // code, market and name all match. A renamed contract is added again.
            if (jsonArray.contains(object)) {
                jsonArray.remove(object);
            }
            jsonArray.add(0, object);
            if (jsonArray.size() > maxRecentContracts) {
                jsonArray.remove(maxRecentContracts);
            }
            Save_Home_Browse_The_Lastly(jsonArray);
        }
    }

    /**
     * Returns 0 on success and -1 when the file is missing, unreadable or fails to parse. A
     * successful parse replaces homeScanArray; a null parse keeps the old array and still returns
     * 0.
     */
    public synchronized int Read_Home_Browse_The_Lastly() {
        PbLog.d(LOG_TAG, "Start readFile");
        PbFileService mFileServiceSvr = new PbFileService(context);
        int length = mFileServiceSvr.getFileSize("PbHomeThreeContracts.json");
        if (length < 0) {
            return -1;
        }
        byte[] fileSrcData = new byte[length + 1];
        int result = mFileServiceSvr.readFile("PbHomeThreeContracts.json",
                fileSrcData);
        if (result == -1) {
            return -1;
        } else {
            String myStockString = PbEncodingUtils.getString(fileSrcData, "UTF-8");
            try {
                JSONArray scanStocksJson = (JSONArray) JSONValue.parse(myStockString);
                if (null != scanStocksJson) {
                    homeScanArray = scanStocksJson;
                }
            } catch (Exception e) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * Clears only the in-memory list; the file keeps its records.
     */
    public synchronized void clearHomeScanLists() {
        homeScanArray.clear();
    }

    public JSONArray getHOMEScanArray() {
        return homeScanArray;
    }

    /**
     * Updates homeScanArray before writing, so the in-memory list changes even if the write fails.
     */
    public void Save_Home_Browse_The_Lastly(JSONArray scanStocks) {
        PbLog.d(LOG_TAG, "Start writeToFile");
        String strScanData = scanStocks.toString();
        homeScanArray = scanStocks;
        byte[] buffer = strScanData.getBytes();
        PbFileService mFileServiceSvr = new PbFileService(context);
        try {
            mFileServiceSvr.saveToFile("PbHomeThreeContracts.json",
                    buffer, buffer.length);
            PbLog.i("MyHd_________", "SaveMyStockData_Zj Success!");
        } catch (Exception e) {
            PbLog.e("MyHd_________", "SaveMyStockData_Zj Error!");
        }
    }

    public void setAppContext(Context c) {
        context = c;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Only types "8" and "9" have titles, and "9" keeps separate real-time and delayed titles. Any
     * other type gives null.
     */
    public String getHQTitle(String type, boolean isDelay) {
        if ("8".equalsIgnoreCase(type)) {
            return this.qhHqTitle;
        } else if ("9".equalsIgnoreCase(type)) {
            if (isDelay) {
                return this.wpDelayHqTitle;
            } else {
                return this.wpHqTitle;
            }
        }
        return null;
    }

    /**
     * A host SDK (non-empty SDK type) gets the alternate built-in title.
     */
    public String getHQTitleByQQ() {
        String title = "\u671f\u6743";
        if (!TextUtils.isEmpty(PbKitSdkData.getInstance().getSdkType())) {
            title = "\u80a1\u7968\u671f\u6743";
        }
        return title;
    }

    public String getHQTitleByZX() {
        String title = "\u81ea\u9009";
        if (!TextUtils.isEmpty(PbKitSdkData.getInstance().getSdkType())) {
            title = "\u671f\u6743\u81ea\u9009";
        }
        return title;
    }

    public void setHQTitle(String type, String title, boolean isDelay) {
        if ("8".equalsIgnoreCase(type)) {
            qhHqTitle = title;
        } else if ("9".equalsIgnoreCase(type)) {
            if (isDelay) {
                wpDelayHqTitle = title;
            } else {
                wpHqTitle = title;
            }
        }
    }

    public String getAuthCode() {
        return readFromConfigCenter("reg", "authCode");
    }

    /**
     * Cached once non-empty, so an empty result is read again on the next call. The public-app
     * build reads the SDK ini; other builds read the config center's shareManagerId section.
     */
    public String getQQAppID() {
        String appId = "";
        if (!TextUtils.isEmpty(qqAppId)) {
            appId = qqAppId;
            return appId;
        }
        if (isAPPPoboZSCF()) {
            if (thirdSdkCfg == null) {
                thirdSdkCfg = new PbIniFile(context, "PbThirdSDKConfig.cfg");
            }
            appId = thirdSdkCfg.ReadString("publicShareId", "qq_appid_Android", "");
        } else {
            appId = PbGlobalData.getInstance().readFromConfigCenter("shareManagerId", "qq_appid_Android");
        }
        qqAppId = appId;

        return appId;
    }

    public String getWXAppID() {
        String appId = "";
        if (!TextUtils.isEmpty(wxAppId)) {
            return wxAppId;
        }
        if (isAPPPoboZSCF()) {
            if (thirdSdkCfg == null) {
                thirdSdkCfg = new PbIniFile(context, "PbThirdSDKConfig.cfg");
            }
            appId = thirdSdkCfg.ReadString("publicShareId", "wx_appid_Android", "");
        } else {
            appId = PbGlobalData.getInstance().readFromConfigCenter("shareManagerId", "wx_appid_Android");
        }
        wxAppId = appId;
        return wxAppId;
    }

    /**
     * Parses PbTradeProtocolStrike.json once and returns its entry for the given key, or null when
     * the key is absent.
     */
    public JSONObject getXQConfigByType(String gt) {
        if (xqConfigJson == null) {
            PbFileService service = new PbFileService(context);
            String content = service.readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeProtocolStrike.json"));
            JSONObject temp = (JSONObject) JSONValue.parse(content);
            xqConfigJson = temp;
        }
        return (JSONObject) xqConfigJson.get(gt);
    }

    public String getRiskUrl() {
        if (TextUtils.isEmpty(riskUrl)) {
            riskUrl = readFromConfigCenter("condition", "riskUrl");
        }
        return riskUrl;
    }

    public String getInnerVersion() {
        return innerVersion;
    }

    public String getJGAccount() {
        return jgAccount;
    }

    public String getJGPwd() {
        return jgPwd;
    }

    public synchronized String getMelvaDorUrl() {
        // A URL set by setMelvaDorUrl wins over the config center. Empty values trigger a
        // re-read.
        if (TextUtils.isEmpty(mYunTradeServerUrl)) {
            mYunTradeServerUrl = readFromConfigCenter("condition", "serverUrl");
        }
        return mYunTradeServerUrl;
    }

    public synchronized void setMelvaDorUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            mYunTradeServerUrl = url;
        }
    }

    /**
     * The current server URL comes first, followed by serverUrl1 up to serverUrl9, stopping at the
     * first gap. With serverUrl1 and serverUrl3 set but serverUrl2 empty, only the primary URL and
     * serverUrl1 are returned.
     */
    public ArrayList<String> getMelvaDorUrlBackList() {
        ArrayList<String> serverlist = new ArrayList<>();
        String firstUrl = getMelvaDorUrl();
        if (!TextUtils.isEmpty(firstUrl)) {
            serverlist.add(firstUrl);
        }
        for (int i = 1; i <= 9; i++) {
            String url = readFromConfigCenter("condition", "serverUrl" + i);
            if (!TextUtils.isEmpty(url)) {
                serverlist.add(url);
            } else {
                break;
            }
        }
        return serverlist;
    }

    /**
     * Cached after the first non-null read of PbYunConditionTrade.json.
     */
    public String getYunTradeJSONString() {
        if (yunTradeJson == null) {
            PbFileService service = new PbFileService(context);
            yunTradeJson = service.readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName("PbYunConditionTrade.json"));
        }
        return yunTradeJson;
    }

    /**
     * Caches conditionVer once it is non-empty and compares it numerically: "2" or "2.1" counts as
     * version 2, "1.5" does not.
     */
    public synchronized boolean isVersion2Condition() {
        if (TextUtils.isEmpty(mConditionVer)) {
            mConditionVer = readFromConfigCenter("condition", "conditionVer");
        }
        return PbSTD.StringToValue(mConditionVer) >= 2.0F;
    }

    /**
     * The config center is used only when [SettingForH5] isSupportUpdate is 1. Otherwise the URL
     * is "", enabled is false and the env type is -1.
     */
    public String getConfigCenterUrl() {
        if (thirdSdkCfg == null) {
            thirdSdkCfg = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        }
        String result = "";
        int needUseConfigCenter = thirdSdkCfg.ReadInt("SettingForH5", "isSupportUpdate", -1);
        if (1 == needUseConfigCenter) {
            result = thirdSdkCfg.ReadString("SettingForH5", "url", "");
        }
        return result;
    }

    public boolean getConfigCenterEnabled() {
        if (thirdSdkCfg == null) {
            thirdSdkCfg = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        }
        int enabled = thirdSdkCfg.ReadInt("SettingForH5", "isSupportUpdate", -1);
        return 1 == enabled;
    }

    public void setInitConfigCenterVersion(int initConfigCenterVersion) {
        this.initConfigCenterVersion = initConfigCenterVersion;
    }

    public int getInitConfigCenterVersion() {
        return this.initConfigCenterVersion;
    }

    public void setConfigCenterMsg(JSONObject jsonObject) {
        configCenterJson = jsonObject;
    }

    public JSONObject getConfigCenterJson() {
        return configCenterJson;
    }


    public int getConcfigCenterEnvType() {
        if (thirdSdkCfg == null) {
            thirdSdkCfg = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        }
        int result = -1;
        int isSupportUpdate = thirdSdkCfg.ReadInt("SettingForH5", "isSupportUpdate", -1);
        if (1 == isSupportUpdate) {
            result = thirdSdkCfg.ReadInt("SettingForH5", "envType", -1);
        }
        return result;
    }

    /**
     * Uses the login name as the mobile. When there is none, or for the cloud-certify page, it
     * uses the ini's mobile value, and "-1" when that is missing too.
     */
    public String getConcfigCenterMobile(boolean isForCloudCertifyPage) {
        if (thirdSdkCfg == null) {
            thirdSdkCfg = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        }
        String result = getPhoneNum();
        if (TextUtils.isEmpty(result) || isForCloudCertifyPage) {
            result = thirdSdkCfg.ReadString("SettingForH5", "mobile", "-1");
        }
        return result;
    }


    public String getLoginName() {
        return loginName;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public boolean getLoginPwdSecure() {
        return loginPwdType == LOGIN_PWD_SECURE;
    }

    public boolean getLoginPwdRtoken() {
        return loginPwdType == LOGIN_PWD_RTOKEN;
    }

    public int getLoginType() {
        return this.loginType;
    }

    public String getPhoneNum() {
        String mobile = getLoginName();
        if (TextUtils.isEmpty(mobile)) {
            mobile = "";
        }
        return mobile;
    }

    /**
     * isHQAccLogin and isHQLogin both report the flag set through setHQAccLogin.
     */
    public boolean isHQAccLogin() {
        return hqLogin;
    }

    public boolean isHQLogin() {
        return hqLogin;
    }

    public boolean isGuestLogin() {
        return loginName == null || loginName.isEmpty();
    }

    /**
     * Sets the login in memory and saves it as "acc,pwd,loginType,pwdType", with the account and
     * password encrypted; initHQUserInfo's counterpart initHQUserAccount reads this record back.
     * isRtoken wins over isSecurePwd, so passing true for both stores type 2.
     */
    public synchronized void setHQUserInfo(String name, String pwd, boolean isSecurePwd, boolean isRtoken, int lType) {
        loginName = name;
        loginPwd = pwd;
        loginType = lType;
        PbEncryption pbEncryption = new PbEncryption(getInstance().getContext());
        int loginPwdType = LOGIN_PWD_NORMAL;
        if (isRtoken) {
            loginPwdType = LOGIN_PWD_RTOKEN;
        } else if (isSecurePwd) {
            loginPwdType = LOGIN_PWD_SECURE;
        }
        String encodedAcc = pbEncryption.encrypt(loginName);
        String encodedPwd = pbEncryption.encrypt(loginPwd);
        String result = String.format("%s,%s,%d,%d", encodedAcc, encodedPwd, loginType, loginPwdType);
        PbPreferenceEngine.getInstance().saveString("com.galrero.preference.uimanager",
                "PbKey_UserDfaults_Cloud_Certify_Account", result);
        this.loginPwdType = loginPwdType;
    }

    /**
     * Reads futureTrade/defaultTradeMode once, using "1" when the section is missing, and caches
     * the parsed int.
     */
    public int getDefaultQhTradeMode() {
        if (defaultQhTradeMode != -1) {
            return defaultQhTradeMode;
        }
        String value = getInstance().readFromConfigCenter("futureTrade", "defaultTradeMode", "1");
        defaultQhTradeMode = PbSTD.StringToInt(value);
        return defaultQhTradeMode;
    }

    /**
     * Reported as supported unless noSupportDemolitionOrder parses to a non-zero value.
     */
    public boolean isQhSupportDemolitionOrder() {
        return PbSTD.StringToInt(getInstance().readFromConfigCenter("futureTrade", "noSupportDemolitionOrder")) == 0;
    }

    public void setHQAccLogin(boolean isExist) {
        hqLogin = isExist;
    }

    /**
     * Returns the first entry with this quote type, or null.
     */
    public PbLogintMarkets getHQSupport(String supporyType) {
        PbLogintMarkets log = null;
        ArrayList<PbLogintMarkets> array = getSupportLoginType();
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).supportHQType.equalsIgnoreCase(supporyType)) {
                log = array.get(i);
                break;
            }
        }
        return log;
    }

    public boolean isHQSupport(String supporyType) {
        boolean isSupport = false;
        ArrayList<PbLogintMarkets> array = getSupportLoginType();
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).supportHQType.equalsIgnoreCase(supporyType)) {
                isSupport = true;
                break;
            }
            if (i == array.size() - 1) {
                isSupport = false;
                break;
            }
        }
        return isSupport;
    }


    public ArrayList<PbMyTitleSetting> getVixTitleArray() {
        return vixTitleArray;
    }

    public void setVixTitleArray(ArrayList<PbMyTitleSetting> array) {
        vixTitleArray = array;
    }

    /**
     * MAC address of the wlan0 interface
     *
     * @return
     */
    private String getWlan0MacAddress() {
        // Formats the wlan0 hardware address as upper-case hex without separators. It returns ""
        // when there is no wlan0 or no address, when the address ends in ten zero digits, or on
        // any error.
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {

                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        res1.append(String.format("%02X", b));
                    }
                    String strmac = res1.toString();
                    if (strmac.endsWith("0000000000")) {
                        return "";
                    } else {
                        return strmac;
                    }
                }
            }
        } catch (Exception ex) {
        }
        return "";
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Uses the resource version from the upgrade manager, else the saved appresver preference,
     * else the app version, and appends a fixed inner version suffix.
     */
    public String getAppResAndInnerVer() {
        String realAppResVer = getAppResVer();
        if (TextUtils.isEmpty(realAppResVer)) {
            realAppResVer = PbGlobalData.getInstance().getAppVersion();
        }
        return realAppResVer + "_5.3.19.0";
    }

    public String getAppResVer() {
        String realAppResVer = PbUpgradeManager.getInstance().getCurrentResVer();
        if (TextUtils.isEmpty(realAppResVer)) {
            String savedResVer = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "appresver", "");
            if (!TextUtils.isEmpty(savedResVer)) {
                realAppResVer = savedResVer;
            }
        }
        return realAppResVer;
    }

    /**
     * Uses pbAppInfo's preference name when its appPreference field is set, and the shared
     * application name otherwise.
     */
    public String getAppPreferenceName() {
        if (pbAppInfo != null) {
            String appPreference = pbAppInfo.appPreference;
            if (appPreference != null && !appPreference.isEmpty()) {
                return pbAppInfo.getAppPreferenceName();
            }
        }
        return "com.galrero.preference.application";
    }

    public String getAndroidBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Brand, model and Android version of the device
     *
     * @return
     */
    public String getAndroidInfo() {
        // Spaces become underscores; brand "brand", model "M 1" and release "10" give
        // "brand_M_1(Android10)".
        String androidVer = Build.BRAND + " " + Build.MODEL + "(Android" + Build.VERSION.RELEASE + ")";
        if (androidVer.isEmpty()) {
            androidVer = "NA";
        }
        androidVer = androidVer.replace(" ", "_");
        return androidVer;
    }

    /**
     * With the same values this gives "brand_M_1".
     */
    public String getTerminalModel() {
        String terminalModel = Build.BRAND + "_" + Build.MODEL;
        if (terminalModel.isEmpty()) {
            terminalModel = "NA";
        }
        return terminalModel.replace(" ", "_");
    }

    public ArrayList<PbHQListTypeItem> getHQListType() {
        return hqListType;
    }

    /**
     * A jgId longer than four characters whose tail parses to 10–19 is cut to its first four
     * characters. "100012" gives "1000", while "100025" stays unchanged.
     */
    public String getSimpleJGID() {
        int i = 4;
        String simpleJGID = jgId;
        if (jgId.length() > i) {
            String jgIDStr = jgId.substring(i);
            int iValue = PbSTD.StringToInt(jgIDStr);
            if (iValue >= 10 && iValue < 20) {
                simpleJGID = jgId.substring(0, i);
            }
        }
        return simpleJGID;
    }

    /**
     * True only for the working institution ids "1000" and "1996".
     */
    public boolean isZSCFMNJY() {
        boolean needInterface = false;

        if (!TextUtils.isEmpty(jgId)) {
            if (jgId.equalsIgnoreCase("1000")
                    || jgId.equalsIgnoreCase("1996")) {
                needInterface = true;
            }
        }

        return needInterface;
    }

    /**
     * Decided by the startup id jgIdPub being "1000" or "1699". Many getters use it to choose the
     * SDK ini over the config center.
     */
    public boolean isAPPPoboZSCF() {
        boolean isPbZSCF = false;

        if (!TextUtils.isEmpty(jgIdPub)) {
            if (jgIdPub.equalsIgnoreCase("1000") || jgIdPub.equalsIgnoreCase("1699")) {
                isPbZSCF = true;
            }
        }

        return isPbZSCF;
    }

    public boolean isAppHKWaiPanPublic() {
        boolean isPbHKWaiPan = false;

        if (jgIdPub.equalsIgnoreCase("1699")) {
            isPbHKWaiPan = true;
        }
        return isPbHKWaiPan;
    }

    public boolean isAutoLoginHQ() {
        return PbPreferenceEngine.getInstance().getBoolean("hqLoginConfig", "isAutoLoginHQ", false);

    }

    public void setIsAutoLoginHQ(boolean isAutoLogin) {
        PbPreferenceEngine.getInstance().saveBoolean("hqLoginConfig", "isAutoLoginHQ", isAutoLogin);
    }

    public boolean isSaveLoginHQInfo() {
        return PbPreferenceEngine.getInstance().getBoolean("hqLoginConfig", "IsSaveAccount", false);

    }

    public void setIsSaveLoginHQInfo(boolean isSave) {
        PbPreferenceEngine.getInstance().saveBoolean("hqLoginConfig", "IsSaveAccount", isSave);
    }

    public String getBaiduMobAdChannel() {
        return baiduChannel;
    }

    public void setBaiduMobAdChannel(String channel) {
        baiduChannel = channel;
    }

    public int getRootType() {
        if (thirdSdkCfg == null) {
            thirdSdkCfg = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        }
        return thirdSdkCfg.ReadInt("root", "rootType", 0);
    }

    /**
     * Shown unless appLoad/loadProgressMsgShow holds something other than "1"; an empty or missing
     * value means shown.
     */
    public boolean isLoadProgressMsgShow() {
        boolean isCanShow = true;
        String sIsProgress = "1";
        String sLoadProgress = getInstance().readFromConfigCenter("appLoad", "loadProgressMsgShow");
        if (TextUtils.isEmpty(sLoadProgress) || sLoadProgress.equalsIgnoreCase(sIsProgress)) {
            isCanShow = true;
        } else {
            isCanShow = false;
        }
        return isCanShow;
    }

    public boolean hasLocationInSettingCenter() {
        String hasLocation = getInstance().readFromConfigCenter("appSetting", "hasLocation");
        return !TextUtils.isEmpty(hasLocation) && hasLocation.equals("1");
    }

    public String getIsAes() {
        if (!TextUtils.isEmpty(isAes)) {
            return isAes;
        }
        isAes = getInstance().readFromConfigCenter("appSetting", "isAes");
        return isAes;
    }

    public String getIsCertificate() {
        if (!TextUtils.isEmpty(isCertificate)) {
            return isCertificate;
        }
        isCertificate = getInstance().readFromConfigCenter("appSetting", "isCertificate");
        return isCertificate;
    }

    public String getNeedClearPwd() {
        if (!TextUtils.isEmpty(needClearPwd)) {
            return needClearPwd;
        }
        needClearPwd = getInstance().readFromConfigCenter("appSetting", "needClearPwd");
        return needClearPwd;
    }

    public String getOneKeyId() {
        if (!TextUtils.isEmpty(oneKeyId)) {
            return oneKeyId;
        }
        oneKeyId = getInstance().readFromConfigCenter("oneKeyLogin", "appid");
        return oneKeyId;
    }

    public String getOneKeySecret() {
        if (!TextUtils.isEmpty(oneKeySecret)) {
            return oneKeySecret;
        }
        oneKeySecret = getInstance().readFromConfigCenter("oneKeyLogin", "secret");
        return oneKeySecret;
    }

    public String getLocationFlag() {
        if (locationFlag != null) {
            return locationFlag;
        }
        locationFlag = getInstance().readFromConfigCenter("qudao", "qdh_type");
        return locationFlag;
    }

    public String getPoboChannelMgrURL() {
        if (poboChannelMgrUrl != null) {
            return poboChannelMgrUrl;
        }
        poboChannelMgrUrl = getInstance().readFromConfigCenter("qudao", "qdh_url");
        return poboChannelMgrUrl;
    }

    public String getPrivacyPoliciesMarkUrl() {
        return readFieldFromPrivacy("markUrl");
    }

    public String getPrivacyPoliciesVersion() {
        return readFieldFromPrivacy("version");
    }

    /**
     * Parses PbPrivacy.json on first use and keeps the result. An empty file gives "" and is read
     * again on the next call.
     */
    public String readFieldFromPrivacy(String key) {
        if (privacyJson == null) {
            String content = new PbFileService(context)
                    .readFileWithPath(getInstance().getPbresConfPathWithFileName("PbPrivacy.json"));
            if (TextUtils.isEmpty(content)) {
                return "";
            }
            try {
                privacyJson = (JSONObject) JSONValue.parse(content);
            } catch (Exception e) {
                return "";
            }
        }
        if (privacyJson == null) {
            return "";
        }
        return privacyJson.getAsString(key);
    }

    /**
     * Registers the given activity class for the home auth page id, with an empty listener.
     */
    public void registerCustomCertifyPage(Class<?> certifyActivityClass) {
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HOME_AUTH_MEIERYA, certifyActivityClass, new PbUIListener() {
        });
    }

    public String getKaiHuBrokerId() {
        return kaiHuBrokerId;
    }

    public String getKaiHuQudao() {
        return kaiHuQudao;
    }

    public String getKaiHuYYB() {
        return kaiHuYYB;
    }

    public PbCodeInfo getCurrentCodeInfoForStock() {
        return currentCodeInfoForStock;
    }

    public void setCurrentCodeInfoForStock(PbCodeInfo codeinfo) {
        currentCodeInfoForStock = codeinfo;
    }

    public PbCodeInfo getCurrentCodeinfoForOption() {
        return currentCodeInfoForOption;
    }

    public void setCurrentCodeinfoForOption(PbCodeInfo codeinfo) {
        currentCodeInfoForOption = codeinfo;
    }

    public PbStockRecord getCurrentRecord() {
        return currentRecord;
    }

    public void setCurrentRecord(PbStockRecord record) {
        currentRecord = record;
    }

    /**
     * True whenever the saved appLoadVersion differs from the ini value, including on first run
     * when nothing is saved and the ini value is non-empty.
     */
    public boolean isLoadImgVersionUpdate() {
        String loadVersion = PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", "appLoadVersion", "");
        return !loadVersion.equalsIgnoreCase(pbAppInfo.appLoadVersion);
    }

    public void saveLoadImgVersion() {
        PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "appLoadVersion", pbAppInfo.appLoadVersion);
    }

    /**
     * Always true before condition version 2. From version 2 on it follows the saved
     * traditional-style setting, which is false by default.
     */
    public boolean isTJDJumpH5Page() {
        if (isVersion2Condition()) {
            return isTJDTraditionMode();
        }
        return true;
    }

    /**
     * App files folder on external storage, "" when unavailable
     *
     * @return
     */
    public String getEnvironmentFilesPath() {
        // Requires mounted or non-removable storage, and the external files folder can still be
        // null; both failure cases give "".
        String applicationFilePath = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            File filesDir = context.getExternalFilesDir(null);
            if (filesDir != null) {
                applicationFilePath = filesDir.getAbsolutePath();
            }
        }

        return applicationFilePath;
    }

    /**
     * Internal app files folder
     *
     * @return
     */
    public String getFilesDirPath() {
        String applicationFilePath = "";
        File filesDir = context.getFilesDir();
        applicationFilePath = filesDir.getAbsolutePath();
        return applicationFilePath;
    }

    /**
     * Option strategy templates
     *
     * @return JSONArray, null when missing
     */
    @Nullable
    public ArrayList<JSONObject> getOptionStrategyJson() {
        // JSONArray is a list of objects, so it is returned through a raw cast. A missing or
        // unparsable file leaves the cache null, so the method returns null and reads the file
        // again next time.
        if (this.optionStrategyJson != null) {
            return (ArrayList) this.optionStrategyJson;
        }
        String filePath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbOptionStrategyTemplate.json");
        PbFileService fileService = new PbFileService(getInstance().getContext());
        String content = fileService.readFileWithPath(filePath);
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONArray temp = (JSONArray) JSONValue.parse(content);
                this.optionStrategyJson = temp;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (ArrayList) optionStrategyJson;
    }

    public PbAppInfo getPbAppInfo() {
        return pbAppInfo;
    }

    public String getUpgradeChannel() {
        return upgradeChannel;
    }

    public boolean isNeedOpenAccountPermission() {
        return openAccountPermission.equalsIgnoreCase("1");
    }

    public boolean isPermissionNeedAlert() {
        return needAlert.equalsIgnoreCase("1");
    }

    /**
     * An empty configured message is replaced by built-in text around appName and kept. Later
     * calls therefore return that text even when passed a different appName.
     */
    public String getPermissionAlertMsgPhone(String appName) {
        if (TextUtils.isEmpty(alertMsgPhone)) {
            alertMsgPhone = appName + "\u4f7f\u7528\u7535\u8bdd\u6743\u9650\u548c\u8bbe\u5907\u4fe1\u606f\uff0c\u4ee5\u4fdd\u969c\u60a8\u671f\u8d27\u4ea4\u6613\u548c\u529e\u7406\u671f\u8d27\u4e1a\u52a1\u65f6\u7684\u5e10\u6237\u5b89\u5168\u3002\u4e3a\u4fdd\u8bc1"
                    + appName + "\u6b63\u5e38\u4f7f\u7528\uff0c\u8bf7\u5728\u8bbe\u7f6e-\u5e94\u7528-"
                    + appName + "-\u6743\u9650\u4e2d\u5f00\u542f\u3010\u7535\u8bdd\u3011";
        }
        return alertMsgPhone;
    }

    public String getPermissionAlertMsgStorage(String appName) {
        if (TextUtils.isEmpty(alertMsgStorage)) {
            alertMsgStorage = appName + "\u8bbf\u95ee\u60a8\u8bbe\u5907\u7684\u7167\u7247\u3001\u5a92\u4f53\u5185\u5bb9\u548c\u6587\u4ef6\uff0c\u7528\u4e8e\u8bb0\u5f55\u4fdd\u5b58"
                    + appName + "\u7684\u8fd0\u884c\u65e5\u5fd7\uff0c\u4fdd\u969c\u8f6f\u4ef6\u6b63\u5e38\u8fd0\u884c\u3002\u4e3a\u4fdd\u8bc1"
                    + appName + "\u6b63\u5e38\u4f7f\u7528\uff0c\u8bf7\u5728\u8bbe\u7f6e-\u5e94\u7528-"
                    + appName + "-\u6743\u9650\u4e2d\u5f00\u542f\u3010\u5b58\u50a8\u3011";
        }
        return alertMsgStorage;
    }

    public String getPermissionAlertMsgCamera(String appName) {
        if (TextUtils.isEmpty(alertMsgCamera)) {
            alertMsgCamera = appName + "\u4f7f\u7528\u60a8\u7684\u62cd\u6444\u7167\u7247\u548c\u5f55\u5236\u89c6\u9891\u529f\u80fd\uff0c\u7528\u4e8e\u60a8\u529e\u7406\u671f\u8d27\u4e1a\u52a1\u65f6\u7684\u8eab\u4efd\u4fe1\u606f\u786e\u8ba4\uff0c\u4fdd\u969c\u60a8\u5e10\u6237\u5b89\u5168\u3002\u4e3a\u4fdd\u8bc1"
                    + appName + "\u6b63\u5e38\u4f7f\u7528\uff0c\u8bf7\u5728\u8bbe\u7f6e-\u5e94\u7528-"
                    + appName + "-\u6743\u9650\u4e2d\u5f00\u542f\u3010\u76f8\u673a\u3011";
        }
        return alertMsgCamera;
    }

    public String getPermissionAlertMsgMic(String appName) {
        if (TextUtils.isEmpty(alertMsgMic)) {
            alertMsgMic = appName + "\u4f7f\u7528\u60a8\u7684\u5f55\u5236\u97f3\u9891\u529f\u80fd\uff0c\u7528\u4e8e\u60a8\u529e\u7406\u671f\u8d27\u4e1a\u52a1\u65f6\u7684\u8eab\u4efd\u4fe1\u606f\u786e\u8ba4\uff0c\u4fdd\u969c\u60a8\u5e10\u6237\u5b89\u5168\u3002\u8bf7\u5728\u8bbe\u7f6e-\u5e94\u7528-"
                    + appName + "-\u6743\u9650\u4e2d\u5f00\u542f\u3010\u9ea6\u514b\u98ce\u3011";
        }
        return alertMsgMic;
    }


    public PbThirdAppInfo getStockApp() {
        return stockApp;
    }

    public PbThirdAppInfo getThirdApp1() {
        return thirdApp1;
    }

    public PbThirdAppInfo getThirdApp2() {
        return thirdApp2;
    }

    /**
     * Parsed once from PbRelatedContract.json. An empty file leaves it null, so the next call
     * tries again.
     */
    public JSONObject getRelatedVariety() {
        if (relatedVarietyJson == null) {
            PbFileService mFileService = new PbFileService(context);
            String strRelatedInfo = mFileService.readFileWithPath(getPbresConfPathWithFileName("PbRelatedContract.json"));
            if (!TextUtils.isEmpty(strRelatedInfo)) {
                JSONObject selfStockJsonObject = (JSONObject) JSONValue.parse(strRelatedInfo);
                relatedVarietyJson = selfStockJsonObject;
            }
        }
        return relatedVarietyJson;
    }

    public ArrayList<String> getSpecialVariety() {
        if (specialVarietyJson == null) {
            PbFileService mFileService = new PbFileService(context);
            String strRelatedInfo = mFileService.readFileWithPath(getPbresConfPathWithFileName("PbSpecialContract.json"));
            if (!TextUtils.isEmpty(strRelatedInfo)) {
                JSONArray selfStockJsonObject = (JSONArray) JSONValue.parse(strRelatedInfo);
                specialVarietyJson = selfStockJsonObject;
            }
        }
        return (ArrayList) specialVarietyJson;
    }

    /**
     * With the default CONF_PATH, "PbPrivacy.json" becomes "pbres/native/PbPrivacy.json".
     */
    public String getPbresConfPathWithFileName(String fileName) {
        return CONF_PATH + "/" + fileName;
    }

    /**
     * Reads a value from an ini file under pbres/native, files are cached
     *
     * @param fileName
     * @param key1
     * @param key2
     * @param defValue
     * @return
     */
    public String getProperty(String fileName, String key1, String key2, String defValue) {
        // Caches one PbIniFile per file name for the life of the object. The path uses the literal
        // folder rather than CONF_PATH.
        if (iniFileCache == null) {
            iniFileCache = new HashMap<>();
        }
        PbIniFile iniFile = iniFileCache.get(fileName);

        if (iniFile == null) {
            iniFile = new PbIniFile();
            String filePath = "pbres/native/" + fileName;
            iniFile.setFilePathAndName(context, filePath);
            iniFileCache.put(fileName, iniFile);
        }

        String value = iniFile.ReadString(key1, key2, defValue);

        return value;
    }

    /**
     * Stocks of a sector, read from "<code>.ini" and cached
     */
    public ArrayList<PbCodeInfo> getZQBKStocks(String inCode) {
        // A code containing "ZS" loses its first two characters, so "ZS1234" becomes "1234". The
        // ini "<code>.ini" is then read key by key from "1" upward, each value being
        // "market,code".
        if (inCode.contains("ZS")) {
            inCode = inCode.substring(2);
        }
        ArrayList<PbCodeInfo> cachedStocks = mPbCodeStockMap.get(inCode);
        if (cachedStocks == null) {
            PbIniFile iniFile = new PbIniFile();
            iniFile.setFilePath(context, inCode + ".ini");
            ArrayList<PbCodeInfo> stocks = new ArrayList<>();
            int i = 0;
            while (true) {
                i++;
                // Reading stops at the first value with fewer than two comma-separated parts. Keys
                // "1" and "2" holding "10,A" and "11,B", with no key "3", give two stocks with
                // markets narrowed to short.
                String[] parts = iniFile.ReadString(String.valueOf(i), "").split(",");
                if (parts.length < 2) {
                    break;
                }
                String market = parts[0].trim();
                String code = parts[1].trim();
                PbCodeInfo info = new PbCodeInfo();
                info.MarketID = (short) PbSTD.StringToValue(market);
                info.ContractID = code;
                stocks.add(info);
            }
            mPbCodeStockMap.put(inCode, stocks);
            return stocks;
        }
        return cachedStocks;
    }

    /**
     * Only when ProcessCloseDay is 1 can any market pass. With CloseDayMarket "2|5", market 5
     * passes and market 3 doesn't; an empty CloseDayMarket lets every market pass.
     */
    public boolean isXHMarketSuppportJZ(int nMarket) {
        boolean isSupport = false;
        if (closeDayCfg == null) {
            closeDayCfg = new PbIniFile(context, "PbCashTradeConfig.ini");
        }
        if (closeDayCfg.ReadInt("base", "ProcessCloseDay", 0) == 1) {
            String markets = closeDayCfg.ReadString("base", "CloseDayMarket", "");
            if (!markets.isEmpty()) {
                String[] marketArray = markets.split("\\|");
                for (int i = 0; i < marketArray.length; i++) {
                    if (nMarket == PbSTD.StringToInt(marketArray[i])) {
                        return true;
                    }
                }
                return false;
            }
            isSupport = true;
        }
        return isSupport;
    }

    public String getBoRuiAppId() {
        String appId = "";
        if (thirdSdkCfg == null) {
            thirdSdkCfg = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        }
        appId = thirdSdkCfg.ReadString("bonreeAgent", "bonreeAppid", "");
        return appId;
    }

    public String getBoRuiAddress() {
        String address = "";
        if (thirdSdkCfg == null) {
            thirdSdkCfg = new PbIniFile(context, "PbThirdSDKConfig.cfg");
        }
        address = thirdSdkCfg.ReadString("bonreeAgent", "bonreeUploadAddress", "");
        return address;
    }

    /**
     * Returns -1 when the package lookup fails; loadAppInfo stores whatever this returns.
     */
    public int getIconResId(Context context) {
        int iconResId = -1;
        try {
            iconResId = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_ACTIVITIES).applicationInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return iconResId;
    }

    /**
     * 行情详情页是否显示新闻页签：资讯服务配置 infoserver.cfg 给出新闻列表地址时显示
     */
    public boolean getHQNewsConfig() {
        // Reads and parses infoserver.cfg on every call, without caching.
        String content = new PbFileService(getContext()).readFileWithPath(getPbresConfPathWithFileName("infoserver.cfg"));
        Object json = TextUtils.isEmpty(content) ? null : JSONValue.parse(content);
        return json instanceof JSONObject && !TextUtils.isEmpty(((JSONObject) json).getAsString("infoListUrl"));
    }
}
