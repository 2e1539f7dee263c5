/*
 * Answers string and JSON queries about market quotes, trade accounts, device details and locally
 * held values for one shared instance, mostly by reading from PbHQDataManager, PbJYDataManager and
 * PbGlobalData rather than storing data itself. The little state it keeps is a key-value map read
 * by get and filled by put, two per-cid string caches, a per-type cache of penetration device
 * info, two version strings and five trade-confirmation switches. Most trade queries start from
 * the current trade data and fall back to an empty string, null or -1 when there is none. Device
 * JSON is built by collecting keys into a map that PbGlobalData then serializes.
 */
package com.galrero.uimanager.data;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.internal.PbKitMainImpl;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.utils.PbEncodingUtils;
import com.galrero.pbkit.utils.PbMD5Util;
import com.galrero.thirdsdkinterface.PbInfoCollectionInterface;
import com.galrero.uimanager.data.melvador.BindUserInfo;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbHQDefine;

import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Only one instance exists: the constructor is private and the object is created inside
 * PbLocalDataAccessHolder, so every field below is shared by all callers of getInstance.
 */
public class PbLocalDataAccess {
    private static final String TAG = "PbLocalDataAccess";

    /**
     * app版本号
     */
    private String appVersionInfo = "";

    /**
     * The five confirmation switches start as true and are only changed by their setters; each
     * show method returns its flag unchanged.
     */
    private boolean qhTradeConfirm = true;
    private boolean qqTradeConfirm = true;
    private boolean metalTradeConfirm = true;
    private boolean spotTradeConfirm = true;
    private boolean outsideTradeConfirm = true;

    /**
     * res版本号
     */
    private String resVersion = "";

    /**
     * Backing store for get and put; put recreates it if it is ever null, and clear empties it
     * without replacing it.
     */
    private HashMap<String, String> dataMap = new HashMap<String, String>();

    /**
     * 浮动盈亏缓存
     * <cid, fdyk>
     */
    private Map<String, String> fdykMap = new HashMap<String, String>();
    /**
     * Keyed by the decimal string of a cid: putCCSZ and putFDYK store under the caller's string,
     * while getCCSZ and getFDYK look up Integer.toString(cid), so a cid stored as "012" is never
     * found by getCCSZ(12).
     */
    private Map<String, String> ccszMap = new HashMap<String, String>();
    //穿透查询模块
    public PbInfoCollectionInterface infoCollectionInterface;
    //保存穿透查询的标识信息
    public HashMap<String, HashMap<String, String>> penetrationInfoCache;

    /**
     * 获取行情信息
     *
     * @param record 行情记录
     * @param market 市场
     * @param code 合约代码
     * @return 是否获取成功
     */
    private boolean getHQDataRecord(PbStockRecord record, short market, String code) {
        // The trailing 0 is passed through to getHQData unchanged; the boolean result tells
        // whether the record was filled.
        return PbHQDataManager.getInstance().getHQData(record, market, code, 0);
    }

    /**
     * 获取PbLocalDataAccess单例对象
     *
     * @return PbLocalDataAccess实例对象
     */
    public static PbLocalDataAccess getInstance() {
        // Returns the holder's static INSTANCE, which the JVM creates once when the holder class
        // is first initialized.
        return PbLocalDataAccessHolder.getInstance4();
    }

    /**
     * 清空Map
     */
    public void clear() {
        // Only dataMap is cleared; the per-cid caches, the penetration cache and the version
        // strings keep their values.
        dataMap.clear();
    }

    /**
     * 清空鉴权数据
     */
    public void clearAuthData() {
        PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
    }

    /**
     * 获取参数
     *
     * @param key 字符串key
     * @return 返回对应字符串value
     */
    public String get(String key) {

        // Three keys are answered from other sources before dataMap is consulted, so values put
        // under these keys are never returned. An empty or null key skips them and falls through
        // to the map lookup.
        if (!TextUtils.isEmpty(key) && key.equals("PbKey_Condition_ServerUrl")) {//url地址
            return PbGlobalData.getInstance().getMelvaDorUrl();
        } else if (!TextUtils.isEmpty(key) && key.equals("baiduChannel")) {
            return PbGlobalData.getInstance().getBaiduMobAdChannel();
        } else if (!TextUtils.isEmpty(key) && key.equals("PbKey_Condition_ServerType")) {
            //判断交易类型
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            // With no current trade data the server-type key yields "" instead of a null field
            // read.
            if (tradeData == null) {
                return "";
            }

            return tradeData.mSupportTJD;
        }
        // Unknown keys and keys stored with a null value both come back as "", so callers cannot
        // tell a missing key from an empty one.
        if (dataMap == null) {
            return "";
        }

        String value = dataMap.get(key);
        if (value != null) {
            return value;
        }

        return "";
    }

    /**
     * 获取鉴权信息
     *
     * @param extendKey 鉴权字符串
     * @return 返回鉴权字符串对应的value
     */
    public String getAppCertifyInfo(String extendKey) {
        //鉴权的登录名
        String authLoginName = "";
        // Each key is tested independently and only the matching source is read; the final
        // expression then picks the result. Any other key, such as "PbKey_H5_Foo", leaves all
        // three as "" and returns the empty login name. A null extendKey throws
        // NullPointerException at the first equalsIgnoreCase.
        if (extendKey.equalsIgnoreCase("PbKey_H5_Home_Auth_LoginName")) {
            authLoginName = PbGlobalData.getInstance().getLoginName();
        }

        //获取云认证的接口返回token
        String authToken = "";
        if (extendKey.equalsIgnoreCase("PbKey_H5_Home_Auth_Token")) {
            authToken = PbGlobalData.getInstance().getCloudCertifyToken();
        }

        //获取获取云认证的接口返回 userId
        String authUserId = "";
        if (extendKey.equalsIgnoreCase("PbKey_H5_Home_Auth_UserId")) {
            authUserId = PbGlobalData.getInstance().getCloudCertifyUserId();
        }

        return extendKey.equalsIgnoreCase("PbKey_H5_Home_Auth_UserId") ? authUserId : extendKey.equalsIgnoreCase("PbKey_H5_Home_Auth_Token") ? authToken : authLoginName;
    }


    /**
     * 获取App版本号
     *
     * @return app版本号
     */
    public String getAppVersion() {
        return appVersionInfo;
    }

    /**
     * 获取持仓市值
     *
     * @param cid CID
     * @return 持仓市值
     */
    public String getCCSZ(int cid) {
        // Same lookup shape as getFDYK: a null map or a missing cid both give "".
        if (null == ccszMap) {
            return "";
        }

        String ccsz = ccszMap.get(Integer.toString(cid));
        if (null != ccsz) {
            return ccsz;
        }

        return "";
    }

    /**
     * 获取当前使用的交易接口
     */
    public String getCurrentJYGT() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        // Returns "" when there is no current trade data, like get.
        if (null == tradeData) {
            return "";
        }
        return tradeData.mJYGT;
    }

    /**
     * 根据键值获取设备信息
     *
     * @param key 设备信息字符串tag
     * @return 设备信息字符串value
     */
    public String getDeviceInfoByKey(String key) {
        // Keys are matched ignoring case; anything not listed, including a null or empty key,
        // returns "".
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        if (key.equalsIgnoreCase("jgid")) {    //极光ID
            String jgid = PbGlobalData.getInstance().getJGID();
            // getJGID can return null here, which is mapped to "" so callers always get a string.
            if (jgid != null) {
                return jgid;
            }
            return "";
        } else if (key.equalsIgnoreCase("sdkVer")) {//Innerversion versionstr
            return PbGlobalData.getInstance().getInnerVersion();
        } else if (key.equalsIgnoreCase("resVer")) {//Res版本号
            return resVersion;
        } else if (key.equalsIgnoreCase("deviceToken")) {
            try {
                // The push manager is reached only by reflection, so this code has no compile-time
                // link to it; if the class or its methods are absent, or the call throws, the
                // failure is logged and "" is returned.
                Class clazz = Class.forName("com.galrero.jiguang.jpush.PbJPushManager");//Reflect way.
                Object jpushManager = clazz.getMethod("getInstance").invoke(null);
                return (String) clazz.getMethod("getRegistrationID", Context.class).invoke(jpushManager, PbGlobalData.getInstance().getContext());
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                PbLog.d("JIGUANG_PbLocalDataAccess", "[getDeviceJsonInfo]" + e.getMessage());
                e.printStackTrace();
                return "";
            }
        } else if (key.equalsIgnoreCase("281")) {//手机号码Phonenumber
            return PbGlobalData.getInstance().getPhoneNum();
        } else if (key.equalsIgnoreCase("254")) {//产品代码productCode
            String loginType = "";
            PbUser user = PbJYDataManager.getInstance().getCurrentUser();
            if (user != null) {
                loginType = user.loginType;
            }
            // The product lookup depends on the current user's loginType; with no current user an
            // empty login type is passed.
            return PbGlobalData.getInstance().getProduct(loginType);
        } else if (key.equalsIgnoreCase("73")) {//Appversionversionstr
            return PbGlobalData.getInstance().getAppVersion();
        } else if (key.equalsIgnoreCase("7055")) {//Innerversonversionstr
            return PbGlobalData.getInstance().getInnerVersion();
        } else if (key.equalsIgnoreCase("255")) {//Oscode：androidoscode
            return "3";
        } else if (key.equalsIgnoreCase("71")) {//PublicIPpublicIP
            boolean onlyIPV4 = true;
            // The same flag value is passed for both boolean parameters.
            return PbGlobalData.getInstance().getLocalIpAddress(onlyIPV4, onlyIPV4);
        } else if (key.equalsIgnoreCase("72")) {//WIFIMACmacAddress
            return PbGlobalData.getInstance().getLocalMacAddress();
        } else if (key.equalsIgnoreCase("445")) {
            return PbTradeConfigJson.getInstance().getUniqueIdentifier();
        } else if (key.equalsIgnoreCase("70")) {//DeviceIDdevicelD：IMEI
            return PbGlobalData.getInstance().getIMEI(true);
        } else if (key.equalsIgnoreCase("1000")) {//IMSI
            return PbGlobalData.getInstance().getIMSI();
        } else if (key.equalsIgnoreCase("7010")) {//设备系统版本信息
            return PbGlobalData.getInstance().getAndroidInfo();
        } else {
            return "";
        }
    }

    /**
     * 获取设备信息
     *
     * @return 设备信息
     */
    public String getDeviceInfos() {
        //H5穿透查询不使用,穿透查询使用该模块
        String phoneNum = PbGlobalData.getInstance().getPhoneNum();
        // Builds a smaller key set than getDeviceJsonInfo(boolean, boolean): no deviceToken and no
        // penetration entries, and jgid is only added when non-null.
        String jgid = PbGlobalData.getInstance().getJGID();
        HashMap<String, String> keyValueMap = new HashMap<>();
        if (jgid != null) {
            keyValueMap.put("jgid", jgid);
        }
        String loginType = "";
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {
            loginType = user.getLoginType();
        }
        boolean onlyIPV4 = true;
        keyValueMap.put("sdkVer", PbGlobalData.getInstance().getInnerVersion());  //sdkVer
        keyValueMap.put("resVer", resVersion);  //resVer
        keyValueMap.put("71", PbGlobalData.getInstance().getLocalIpAddress(onlyIPV4, onlyIPV4));  //71

        // Uses the four-argument getDeviceJsonInfo of PbGlobalData with null as the last argument,
        // unlike the five-argument form used by getDeviceJsonInfo(boolean, boolean).
        return PbGlobalData.getInstance().getDeviceJsonInfo(loginType, phoneNum, keyValueMap, null);
    }

    /**
     * 获取设备信息的json格式字符串
     *
     * @return 设备信息json格式字符串
     */
    public String getDeviceJsonInfo() {
        // Convenience form: no penetration query, and true for the trade-module IP flag.
        return getDeviceJsonInfo(false, true);
    }

    /**
     * 获取设备信息的json格式字符串(由H5使用)
     *
     * @param jsonValue 获取一串数据对应的json格式
     * @return 获取对应jsonValue的json串
     */
    public String getDeviceJsonInfoH5(String jsonValue) {
        // An empty argument returns getDeviceInfos. A non-empty argument must parse to a JSON
        // object; its keys are kept and each value is replaced by getStepValue, e.g.
        // {"jgid":"","73":"","foo":"x"} comes back with foo set to "" because getStepValue only
        // knows four keys.
        if (!TextUtils.isEmpty(jsonValue)) {
            Object object = JSONValue.parse(jsonValue);
            if (object instanceof JSONObject) {
                JSONObject valueObject = (JSONObject) object;
                for (String key : valueObject.keySet()) {
                    // Writing over keys that already exist adds no entries, so the key set being
                    // iterated is not structurally changed.
                    valueObject.put(key, getStepValue(key));
                }
                return valueObject.toJSONString();
            }
        } else {
            return getDeviceInfos();
        }
        // Reached when the text parses to an array, a plain value or nothing, so "[1,2]" returns
        // "".
        return "";
    }


    /**
     * 获取浮动盈亏
     *
     * @param cid CID
     * @return 浮动盈亏
     */
    public String getFDYK(int cid) {
        // A null map or a cid with no stored value both give "".
        if (null == fdykMap) {
            return "";
        }

        String fdyk = fdykMap.get(Integer.toString(cid));
        if (null != fdyk) {
            return fdyk;
        }

        return "";
    }

    /**
     * 根据行情代码获取股票交易市场
     *
     * @param hqCode 行情代码
     * @return 交易市场
     */
    public String getGPTradeMarketFromHQCode(String hqCode) {
        return PbGlobalData.getInstance().getGPTradeMarketFromHQCode(hqCode);
    }

    /**
     * 获取最近浏览的行情合约
     *
     * @param count 合约个数，最多9个
     * @return 合约json字符串
     */
    public String getHQDetailRecentBrowsed(int count) {
        // Clamps the count to 1..9: zero or negative becomes 9, 1 to 8 are kept, 9 or more becomes
        // 9. For count 4 and a file holding 7 entries, 4 entries are returned.
        if (count <= 0) {
            count = 9;
        }
        if (count < 9) {
            count = count;
        } else {
            count = 9;
        }
        PbLog.d(TAG, "Start readFile");
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        int size = fileService.getFileSize("PbHomeThreeContracts.json");
        // A negative size means the file could not be found; null, not "", is returned in that
        // case and on any read or parse failure.
        if (size < 0) {
            return null;
        }

        // One byte more than the file size is allocated; the buffer is decoded as UTF-8 after
        // readFile fills it.
        byte[] buffer = new byte[size + 1];
        if (-1 == fileService.readFile("PbHomeThreeContracts.json", buffer)) {
            return null;
        }

        String jsonString = PbEncodingUtils.getString(buffer, "UTF-8");
        try {
            // A file that is not a JSON array, or holds non-object entries, makes a cast throw;
            // the catch turns that into null.
            JSONArray jsonArray = (JSONArray) JSONValue.parse(jsonString);
            if (jsonArray == null) {
                return null;
            }
            JSONArray jsonReturn = new JSONArray();
            int nSize = Math.min(count, jsonArray.size());
            for (int i = 0; i < nSize; i++) {
                JSONObject object = (JSONObject) jsonArray.get(i);
                jsonReturn.add(object);
            }

            return jsonReturn.toJSONString();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 获取当前合约的交割日
     */
    public String getHQDueDate(String hqCode, String hqMarket) {
        // PbCodeInfo is built only to carry the market converted to short; the due date is the
        // option record's StrikeDate, so non-option contracts or a failed lookup give "".
        PbCodeInfo info = new PbCodeInfo((short) PbSTD.StringToInt(hqMarket), hqCode);
        PbStockRecord result = new PbStockRecord();
        boolean hasRet = PbHQDataManager.getInstance().getHQData(result, info.MarketID, hqCode, 0);
        if (hasRet && result.OptionRecord != null) {
            return PbViewTools.formatDateFromINT(result.OptionRecord.StrikeDate);
        }
        return "";
    }

    /**
     * 获取品种标志
     */
    public int getHQGroupFlag(String hqCode, String hqMarket) {
        // A missing name-table entry gives group flag 0, which isGoldFutureOrSpot and
        // isSpotQHorZQRule then pass on to their checks.
        short market = (short) PbSTD.StringToInt(hqMarket);
        PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(market, hqCode);
        if (nameItem == null) {
            return 0;
        }
        return nameItem.GroupFlag;
    }

    /**
     * 获取合约信息
     */
    public String getHQInfo(String tradeCode, String tradeMarket) {
        // First tries the mapping held by the current trade data; if there is no trade data or it
        // has no mapping for this contract, falls through to the static conversion below.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            JSONObject object = new JSONObject();

            PbCodeInfo codeInfo = tradeData.getHQCodeInfoFromTrade(tradeMarket, tradeCode);
            if (codeInfo != null) {
                object.put("HQCode", codeInfo.ContractID);
                object.put("HQMarket", codeInfo.MarketID);
                PbStockRecord stockRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(stockRecord, codeInfo.MarketID, codeInfo.ContractID, 0);
                // HQName comes from the quote record here but from the static conversion in the
                // fallback path.
                object.put("HQName",stockRecord.ContractName);
                // stockCode and stockMarket are only added for stock-option markets and only when
                // the quote record carries option data.
                if (PbDataTools.isStockQiQuan(codeInfo.MarketID)) {
                    if (stockRecord.OptionRecord != null) {
                        object.put("stockCode",stockRecord.OptionRecord.StockCode);
                        object.put("stockMarket",stockRecord.OptionRecord.StockMarket);
                    }
                }
                return object.toJSONString();
            }
        }
        StringBuffer hqCode = new StringBuffer();
        StringBuffer hqName = new StringBuffer();
        // The conversion fills hqCode and hqName through the StringBuffers and returns the market
        // as an int.
        int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, hqCode, hqName);
        String hqCodeString = hqCode.toString();
        String hqNameString = hqName.toString();
        JSONObject object = new JSONObject();
        object.put("HQCode", hqCodeString);
        object.put("HQMarket", hqMarket);
        object.put("HQName", hqNameString);
        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(stockRecord, (short) hqMarket, hqCodeString, 0);
        if (PbDataTools.isStockQiQuan(hqMarket)) {
            if (stockRecord.OptionRecord != null) {
                object.put("stockCode",stockRecord.OptionRecord.StockCode);
                object.put("stockMarket",stockRecord.OptionRecord.StockMarket);
            }
        }
        return object.toJSONString();
    }

    /**
     * 获取最新基准价
     *
     * @param hqCode 合约代码
     * @param hqMarket 合约市场
     * @return 最新基准价
     */
    public String getHQLastBasePrice(String hqCode, String hqMarket) {
        short market = (short) PbSTD.StringToInt(hqMarket);
        // The initial value is always overwritten by getLastBasePrice; the same price is passed as
        // both of the first two arguments of the formatter.
        int lastBasePrice = Integer.MIN_VALUE;
        PbStockRecord record = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(record, market, hqCode, 0);
        lastBasePrice = PbDataTools.getLastBasePrice(record);
        return PbViewTools.getStringByPrice(lastBasePrice, lastBasePrice, record.PriceDecimal, record.PriceRate);
    }

    /**
     * 获取最新值
     *
     * @param hqCode   合约代码
     * @param hqMarket 合约市场
     * @return 最新值
     */
    public String getHQNowPrice(String hqCode, String hqMarket) {
        // The quote lookup result is ignored, so an unknown contract is formatted from an empty
        // PbStockRecord.
        short market = (short) PbSTD.StringToInt(hqMarket);
        PbStockRecord record = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData( record, market, hqCode, 0);
        // 5: 最新价字段
        return PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_NOW);
    }

    /**
     * 获取小数点位数
     */
    public int getHQPriceDecimal(String hqCode, String hqMarket) {
        // Unlike getHQPriceRate, this reads the manager's single-item lookup directly and returns
        // 0 without logging when nothing is found.
        short market = (short) PbSTD.StringToInt(hqMarket);
        PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(market, hqCode);
        if (nameItem == null) {
            return 0;
        }
        return nameItem.PriceDecimal;
    }

    /**
     * 获取报价单位
     */
    public int getHQPriceRate(String hqCode, String hqMarket) {
        // Goes through getPbNameTableItem, so a market that converts to 0 or less always yields 0
        // with an error log.
        PbNameTableItem item = getPbNameTableItem((short) PbSTD.StringToInt(hqMarket), hqCode);
        if (item == null) {
            PbLog.e(TAG, "getHQPriceRate error!");
            return 0;
        }
        return item.PriceRate;
    }

    /**
     * 获取行情涨跌
     *
     * @param hqCode   合约代码
     * @param hqMarket 合约市场
     * @return 行情涨跌
     */
    public String getHQZDInfo(String hqCode, String hqMarket) {
        short market = (short) PbSTD.StringToInt(hqMarket);
        PbStockRecord record = new PbStockRecord();
        // Unlike the other quote reads in this class, the last argument here is -1. Both fields
        // are read from the same record and returned as one object with keys HQZD and HQZDF.
        PbHQDataManager.getInstance().getHQData(record, market, hqCode, -1);
        // 32: 涨跌字段, 24: 涨跌幅字段
        String zangDie = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_ZD_SIGN);
        String zangDieFu = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_ZDF_SIGN);
        JSONObject hqZDInfo = new JSONObject();
        hqZDInfo.put("HQZD", zangDie);
        hqZDInfo.put("HQZDF", zangDieFu);
        return hqZDInfo.toJSONString();
    }

    /**
     * 获取主力合约首页显示范围
     *
     * @param count 返回个数
     * @return 主力合约首页显示范围
     */
    public String getHQZLHYWithNum(int count) {
        // Zero or negative means no limit.
        if (count <= 0) {
            count = Integer.MAX_VALUE;
        }

        ArrayList<Short> zlhyMarketList = PbFuturesConfigBean.getInstance().getZLHYMarketList();
        ArrayList<String> zlhyCodeList = PbFuturesConfigBean.getInstance().getZLHYCodeList();
        // The loop length is fixed from the code list before any lookups, and entries missing from
        // the name table are skipped but still use up a slot: with count 3 and the second code
        // unknown, only two objects are returned. The market list is indexed in step with the code
        // list, so it must be at least as long.
        int size = Math.min(count, zlhyCodeList.size());
        JSONArray array = new JSONArray();
        for (int i = 0; i < size; i++) {
            short market = zlhyMarketList.get(i);
            String code = zlhyCodeList.get(i);
            PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(market, code);
            if (item != null) {
                String name = item.ContractName;
                JSONObject object = new JSONObject();
                object.put("code", code);
                // market is written as a string here, whereas getSelfStock writes it as a number.
                object.put("market", PbSTD.IntToString(market));
                object.put("name", TextUtils.isEmpty(name) ? "" : name);
                object.put("extCode", item.ExchContractID);
                array.add(object);
            }
        }

        return array.toJSONString();
    }

    /**
     * 获取交易是否链接上
     *
     * @param cID CID
     */
    public boolean getIsTradeConnected(int cID) {
        return PbJYDataManager.getInstance().isTradeConnected(cID);
    }


    /**
     * 获取基本账户资金数据
     *
     * @param cID CID
     * @return 基本账户资金数据
     */
    public String getJBZJData(int cID) {
        // The cID argument is not used; the current trade data supplies both the money rows and
        // the account rows.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == tradeData) {
            return "";
        }

        HashMap<String, Object> zjData = tradeData.GetMoney();

        //PB_FIELD_ZHLX_BASE   基本账户
        HashMap<String, Object> zjBase = tradeData.GetBCMoney();
        // Any missing piece, and the absence of an account row whose 7020 field is "1", all return
        // "".
        if (null == zjData) {
            return "";
        }
        if (null == zjBase) {
            return "";
        }

        JSONArray zjDatas = (JSONArray) zjData.get("data");
        if (null == zjDatas) {
            return "";
        }

        JSONArray basedatas = (JSONArray) zjBase.get("data");
        if (null == basedatas) {
            return "";
        }
        JSONObject data = null;
        int nSize = zjDatas.size();
        int zhSize = basedatas.size();

        // Only the first row whose 7020 field equals "1" is used; its 56 and 57 values seed the
        // result object.
        for (int i = 0; i < zhSize; i++) {
            JSONObject tempData = (JSONObject) basedatas.get(i);
            if (tempData != null) {
                String zhlx = tempData.getAsString("7020");
                if (!TextUtils.isEmpty(zhlx)) {
                    if (zhlx.equalsIgnoreCase("1")) {
                        data = new JSONObject();
                        String gdh = tempData.getAsString("56");
                        String xwh = tempData.getAsString("57");
                        data.put("56", gdh);
                        data.put("57", xwh);
                        break;
                    }
                }
            }

        }
        //没有基本账户数据
        if (data == null) {
            return "";
        }

        // The config string is split on commas into field IDs; for every money row, each listed
        // field is multiplied by the 7019 value of the account row with the same 56 value and
        // added to the running total in data.
        String fieldIDs[] = PbTradeConfigJson.getInstance().getWPCalculateFields().split("\\,");
        for (int i = 0; i < nSize; i++) {
            JSONObject tempZJData = (JSONObject) zjDatas.get(i);
            if (tempZJData != null) {
                String gdh = tempZJData.getAsString("56");
                //处理资金数据
                for (int k = 0; k < zhSize; k++) {
                    JSONObject tempBaseData = (JSONObject) basedatas.get(k);
                    if (tempBaseData != null) {
                        if (!TextUtils.isEmpty(gdh)) {
                            String baseGDH = tempBaseData.getAsString("56");
                            // Money rows with an empty 56 value, or with no account row sharing
                            // it, contribute nothing.
                            if (gdh.equalsIgnoreCase(baseGDH)) {    //找到了资金对应的股东数据
                                String hl = tempBaseData.getAsString("7019");
                                for (int h = 0; null != fieldIDs && h < fieldIDs.length; h++) {
                                    String tempJGS = tempZJData.getAsString(fieldIDs[h]);
                                    if (!TextUtils.isEmpty(tempJGS)) {
                                        double value = PbSTD.StringToValue(tempJGS);
                                        double temp = value * PbSTD.StringToValue(hl);
                                        // The running total is reread from its string form each
                                        // time: a field value of 100 with a 7019 value of 6.5 adds
                                        // 650, so a prior total of "200.00" becomes "850.00".
                                        double sumValue = temp + PbSTD.StringToValue(data.getAsString(fieldIDs[h]));
                                        // Each sum is rounded to two decimals before being stored,
                                        // so the rounding is applied again after every money row.
                                        DecimalFormat df = new DecimalFormat("0.00");
                                        String formate = df.format(sumValue);
                                        data.put(fieldIDs[h], formate);
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }

        return data.toJSONString();
    }

    /**
     * 获取期权行权最小单位
     *
     * @param hqCode 合约代码
     * @param hqMarket 合约市场
     * @return 期权行权最小单位
     */
    public int getOptionStrikeUnit(String hqCode, String hqMarket) {
        short market = (short) PbSTD.StringToInt(hqMarket);
        // Stays 1 when the quote lookup fails; otherwise it takes the record's Multiplier.
        int strikeUnit = 1;
        PbStockRecord record = new PbStockRecord();
        if (getHQDataRecord(record, market, hqCode)) {
            strikeUnit = record.Multiplier;  //如果取不到，strikeUnit为1
        }
        return strikeUnit;
    }

    /**
     * 获取PbNameTableItem
     */
    public PbNameTableItem getPbNameTableItem(short gt, String hqCode) {
        // Markets at or below 0 always return null. If the market's name table is present and
        // non-empty only that map is searched; the single-item lookup is used only when the table
        // is null or empty.
        if (gt > 0) {
            ConcurrentHashMap<String, PbNameTableItem> nameTableMap =
                    PbHQDataManager.getInstance().getNameTable(gt);
            if (nameTableMap != null && nameTableMap.size() > 0) {

                PbNameTableItem item = nameTableMap.get(hqCode);
                if (item != null) {
                    return item;
                }
            } else {
                PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(gt, hqCode);
                if (item != null) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 获取穿透查询device信息的map
     */
    public HashMap<String, String> getPenetrationMapValue(String ppfType){
        // Returns the map stored by savePenetrationInfoCache, or null when the type is empty,
        // nothing was ever cached, or this type has no entry.
        if(TextUtils.isEmpty(ppfType)){
            return null;
        }
        if(penetrationInfoCache == null){
            return null;
        }
        return penetrationInfoCache.get(ppfType);
    }

    /**
     * 进程UUID
     *
     * @param account 账号
     * @return IMEI与账号拼接后的MD5
     */
    public String getProcessUUID(String account) {
      // The IMEI and account are concatenated before hashing, so a null account contributes the
      // text "null".
      return PbMD5Util.MD5(PbGlobalData.getInstance().getIMEI(true)+account);
    }

    /**
     * 获取期权交易合约
     *
     * @param stepID 字段ID
     * @param tradeCode 交易合约代码
     * @param tradeMarket 交易市场
     */
    public String getQQTradeContract(String stepID, String tradeCode, String tradeMarket) {
        // Both option lookups return early when there is no current trade data. A matching row
        // needs both market (54) and code (63) to be equal, ignoring case.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == tradeData) {
            return "";
        }
        // The list sits under the "data" key of the returned object; a missing list is logged and
        // gives "".
        JSONObject stepOptionMap = tradeData.GetStepOptionDealedList();
        JSONArray stepOptionList = (JSONArray) stepOptionMap.get("data");
        if (stepOptionList == null) {
            PbLog.e(TAG, "getTradeContract---stepOptionList is null!");
            return "";
        }

        int nCount = stepOptionList.size();
        String strValue = "";
        if (nCount > 0) {
            for (int i = 0; i < nCount; i++) {
                JSONObject item = (JSONObject) stepOptionList.get(i);

                String curMarket = item.getAsString("54");
                String curCode = item.getAsString("63");

                // The first matching row wins; its value for stepID is returned, and no match
                // leaves "".
                if (curMarket.equalsIgnoreCase(tradeMarket) && curCode.equalsIgnoreCase(tradeCode)) {
                    strValue = item.getAsString(stepID);
                    break;
                }
            }

        }
        return strValue;
    }

    /**
     * 获取期权每手数量
     *
     * @param tradeCode 交易合约代码
     * @param tradeMarket 交易市场
     * @return 每手数量
     */
    public int getQQTradeMSSL(String tradeCode, String tradeMarket) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == tradeData) {
            return -1;
        }
        JSONObject stepOptionMap = tradeData.GetStepOptionDealedList();
        JSONArray stepOptionList = (JSONArray) stepOptionMap.get("data");
        if (stepOptionList == null) {
            PbLog.e(TAG, "getTradeMSSL---stepOptionList is null!");
            return -1;
        }
        int nCount = stepOptionList.size();
        if (nCount > 0) {
            for (int i = 0; i < nCount; i++) {
                JSONObject item = (JSONObject) stepOptionList.get(i);

                String curMarket = item.getAsString("54");
                String curCode = item.getAsString("63");

                if (curMarket.equalsIgnoreCase(tradeMarket) && curCode.equalsIgnoreCase(tradeCode)) {
                    // The 244 field of the first matching row is parsed as an int; no trade data,
                    // no list or no match all give -1.
                    String hycs = item.getAsString("244");
                    return PbSTD.StringToInt(hycs);
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * 获取自选股列表
     *
     * @param num 选取数量
     * @return 自选股list
     */
    public String getSelfStock(int num) {
        // Zero or negative means no limit.
        if (num <= 0) {
            num = Integer.MAX_VALUE;
        }

        ArrayList<PbCodeInfo> selfStocks = PbNewSelfDataManager.getInstance().getAllSelfStockList();
        if (null == selfStocks || selfStocks.isEmpty()) {
            // An empty or missing list gives null, not "[]".
            return null;
        }

        // 复制为一个新的ArrayList
        ArrayList<PbCodeInfo> infos = new ArrayList<PbCodeInfo>();
        // The loop runs over this separate list rather than the one handed back by the manager.
        infos.addAll(selfStocks);

        int count = Math.min(num, infos.size());
        int current = 0;
        JSONArray jsonReturn = new JSONArray();
        for (PbCodeInfo item : infos) {
            JSONObject object = new JSONObject();

            PbNameTableItem nameItem =
                    PbHQDataManager.getInstance().getNameTableItem(item.MarketID, item.ContractID);
            // Contracts missing from the name table are skipped and do not count toward the limit,
            // so with num 2 and the first stock unknown, the second and third are returned.
            if (nameItem == null) {
                continue;
            }

            object.put("name", TextUtils.isEmpty(nameItem.ContractName) ? "" : nameItem.ContractName);
            object.put("market", item.MarketID);
            object.put("code", item.ContractID);
            object.put("extCode", item.ExchContractID);
            jsonReturn.add(object);
            current++;
            if (current == count) {
                break;
            }
        }

        return jsonReturn.toJSONString();
    }

    /**
     * 获取step对应的数据
     *
     * @param jsonKey key
     * @return key对应的值，未知key返回空字符串
     */
    public String getStepValue(String jsonKey) {
        String returnValue = "";
        // Only four keys are known; everything else returns "". A null key throws
        // NullPointerException, since a switch on a String calls hashCode.
        switch (jsonKey) {
            case "jgid":
                returnValue = PbGlobalData.getInstance().getJGID();
                // getJGID may return null, which is turned into "" so the H5 JSON never holds a
                // null.
                if (null == returnValue) returnValue = "";
                break;
            case "sdkVer":
                returnValue = PbGlobalData.getInstance().getInnerVersion();
                break;
            case "73":
                returnValue = PbGlobalData.getInstance().getAppVersion();
                break;
            case "255":
                // Same constant as the "255" branch of getDeviceInfoByKey.
                returnValue = "3";
                break;
            default:
                break;
        }
        return returnValue;
    }

    /**
     * 获取交易连接的账户数量和详细信息列表
     */
    public String getTradeConnectionAccountInfo() {
        // No logged-in users gives "" rather than "[]".
        ArrayList<PbUser> userArray = PbJYDataManager.getInstance().getAlreadyLoginUserArray();
        if (null == userArray || userArray.isEmpty()) {
            return "";
        }
        JSONArray returnData = new JSONArray();

        // The bound-user info is fetched once and the same two bind fields are added to every
        // user's entry, or to none when it is null.
        BindUserInfo binderUserInfo = PbBindAccountManager.getInstance().getCurrentLoginUserBindedUser();
        for (int i = 0; i < userArray.size(); i++) {
            PbUser user = userArray.get(i);
            JSONObject dicT0 = new JSONObject();
            dicT0.put("PbKey_Trade_Login_Type", user.getLoginType()); //string
            dicT0.put("PbKey_Trade_Login_Account_Type", user.getAccountType()); //string
            dicT0.put("PbKey_Trade_Login_Account", user.getAccount()); //string
            dicT0.put("PbKey_Trade_Server_NAME", user.getTradeServerName()); //string
            dicT0.put("PbKey_Trade_Server_IP", user.getTradeServerIP());//string
            dicT0.put("PbKey_Trade_Login_CID", user.getCid());//整型
            dicT0.put("PbKey_Trade_ZJ_Account", user.getZJZH());//string
            //绑定相关字段
            if (null != binderUserInfo) {
                //string 绑定交易账户
                dicT0.put("PbKey_Trade_Bind_Account", binderUserInfo.tradeAccount);
                //int 绑定交易账户类型（bindregaccount）
                dicT0.put("PbKey_Trade_Bind_Account_Type", binderUserInfo.type);
            }
            returnData.add(dicT0);
        }

        return returnData.toJSONString();
    }

    /**
     * 获取交易合约
     *
     * @param stepID 字段ID
     * @param tradeCode 交易合约代码
     * @param tradeMarket 交易市场
     */
    public String getTradeContract(String stepID, String tradeCode, String tradeMarket) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == tradeData) {
            return "";
        }

        // All lookup work is done by the trade data; this only guards against no current trade
        // data.
        return tradeData.getTradeSTEPValue(stepID, tradeMarket, tradeCode);
    }

    /**
     * 获取当前交易账户信息
     *
     * @param extendKey 扩展Key
     */
    public String getTradeCurrentAccountInfo(String extendKey) {
        // Returns null when there is no current user, for unknown keys, and for the password key,
        // which is deliberately left unfilled.
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (null == user) {
            return null;
        }

        String returnData = null;

        if ("PbKey_Trade_Login_Type".equalsIgnoreCase(extendKey)) {
            returnData = user.getLoginType();
        } else if ("PbKey_Trade_Login_Account_Type".equalsIgnoreCase(extendKey)) {
            returnData = user.getAccountType();
        } else if ("PbKey_Trade_Login_Account".equalsIgnoreCase(extendKey)) {
            returnData = user.getAccount();
        } else if ("PbKey_Trade_Login_Password".equalsIgnoreCase(extendKey)) {
            //不获取密码
        } else if ("PbKey_Trade_Server_NAME".equalsIgnoreCase(extendKey)) {
            returnData = user.getTradeServerName();
        } else if ("PbKey_Trade_Server_IP".equalsIgnoreCase(extendKey)) {
            returnData = user.getTradeServerIP();
        } else if ("PbKey_Trade_Server_XWLB".equalsIgnoreCase(extendKey)) {
            returnData = user.getXwlb();
        }else if ("PbKey_Trade_Server_Type".equalsIgnoreCase(extendKey)) {
            returnData = user.getPPFType();
        }else if("PbKey_Trade_Login_YunToken".equalsIgnoreCase(extendKey)){
            returnData = user.regToken;
        }

        return returnData;
    }

    /**
     * 获取当前交易连接的CID
     */
    public int getTradeCurrentConnectionCID() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        // -1 stands for no current trade connection.
        int cid = -1;
        if (tradeData != null) {
            cid = tradeData.cid;
        }
        return cid;
    }

    /**
     * 获取股东账号
     *
     * @param tradeMarket 交易市场
     */
    public String getTradeGDZH(String tradeMarket) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == tradeData) {
            return "";
        }
        // An empty search key is passed through to GetGDZHFromMarket.
        String searchKeyStr = "";
        return tradeData.GetGDZHFromMarket(tradeMarket, searchKeyStr);
    }

    /**
     * 获取每手数量
     *
     * @param tradeCode 交易合约代码
     * @param tradeMarket 交易市场
     * @return 每手数量
     */
    public int getTradeMSSL(String tradeCode, String tradeMarket) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == tradeData) {
            return -1;
        }
        // -1 is returned only when there is no trade data; otherwise the result of getHYCS is
        // passed through.
        return tradeData.getHYCS(tradeMarket, tradeCode);
    }

    /**
     * 获取席位号
     *
     * @param tradeMarket 交易市场
     */
    public String getTradeXWH(String tradeMarket) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == tradeData) {
            return "";
        }
        return tradeData.GetXWHFromMarket(tradeMarket);
    }

    /**
     * 判断是否是贵金属的合约
     *
     * @param hqCode   合约代码
     * @param hqMarket 合约市场
     * @return 0 延期合约，1 现货合约，-1 其他
     */
    public int isGoldFutureOrSpot(String hqCode, String hqMarket) {
        short hqmarket = (short) PbSTD.StringToInt(hqMarket);
        // The TD check runs first, so a contract matching both checks reports 0. Example: a market
        // whose group flag matches neither check returns -1.
        int groupFlag = getHQGroupFlag(hqCode, hqMarket);
        if (PbDataTools.isStockSHGoldTD(hqmarket, groupFlag)) {
            return 0;
        } else if (PbDataTools.isStockSHGoldXH(hqmarket, groupFlag)) {
            return 1;
        }

        return -1;
    }

    /**
     * 判断是否存在此文件
     *
     * @param pathName 文件目录名
     */
    public boolean isHasLocalFile(String pathName) {
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        // A negative size means the file was not found; a zero-length file still counts as
        // present.
        int size = fileService.getFileSize(pathName);
        return size >= 0;//赋值有可能为0
    }

    /**
     * 判断是否属于现货合约
     *
     * @param hqCode   合约代码
     * @param hqMarket 合约市场
     */
    public int isSpotQHorZQRule(String hqCode, String hqMarket) {
        short hqmarket = (short) PbSTD.StringToInt(hqMarket);
        int groupFlag = getHQGroupFlag(hqCode, hqMarket);
        // The futures-cash check uses the group flag, while the stock check uses only the market;
        // the futures check wins when both match.
        if (PbDataTools.isStockCash_QH(hqmarket, groupFlag)) {
            return 0;
        } else if (PbDataTools.isStockCash_GuPiao(hqmarket)) {
            return 1;
        }

        return -1;
    }

    /**
     * 根据键值设置参数
     *
     * @param key   字符串key
     * @param value 字符串value
     */
    public boolean put(String key, String value) {
        // Always returns true; a null key or value is stored as given, and a later get of that key
        // returns "" for a null value.
        if (null == dataMap) {
            dataMap = new HashMap<String, String>();
        }

        dataMap.put(key, value);

        return true;
    }


    /**
     * 存储持仓市值
     *
     * @param cid  CID
     * @param ccsz 持仓市值
     */
    public void putCCSZ(String cid, String ccsz) {

        // The map is recreated if null so the put cannot fail; an existing value for the same cid
        // is replaced.
        if (null == ccszMap) {
            ccszMap = new HashMap<String, String>();
        }

        ccszMap.put(cid, ccsz);
    }

    /**
     * 存储FDYK数组
     *
     * @param cid  CID
     * @param fdyk 浮动盈亏
     */
    public void putFDYK(String cid, String fdyk) {

        // Same pattern as putCCSZ: create if null, then overwrite any previous value for this cid.
        if (null == fdykMap) {
            fdykMap = new HashMap<String, String>();
        }

        fdykMap.put(cid, fdyk);
    }

    /**
     * 读取配置文件
     *
     * @param fileName 配置文件名
     * @return 返回类型String
     */
    public String readConfig(String fileName) {
        // The file name is passed straight to readFileWithPath; what comes back on a missing file
        // is decided there.
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        return fileService.readFileWithPath(fileName);
    }

    /**
     * 重置账户保持在线计时器
     */
    public void resetKeepAccOnlineTimer() {
        PbJYDataManager.getInstance().resetOnlineTime();
    }

    /**
     * 穿透查询模块
     * 保存穿透查询的标识信息
     * @param ppfType 穿透类型
     * @param penetrationMap 穿透信息
     */
    public void savePenetrationInfoCache(String ppfType, HashMap<String , String> penetrationMap){
        // An empty type or an empty map leaves the cache untouched, so an earlier entry for that
        // type survives.
        if(TextUtils.isEmpty(ppfType)){
            return;
        }
        if((penetrationMap == null) || (penetrationMap.isEmpty())){
            return;
        }
        if(penetrationInfoCache == null){
            penetrationInfoCache = new HashMap<>();
        }
        // Only non-empty values are copied into a new map, so the caller's map is not kept. If
        // every value is empty, an empty map is stored, which getDeviceJsonInfo treats the same as
        // no cached data.
        HashMap<String,String> infoMap = new HashMap<>();
        for(HashMap.Entry<String, String> entry: penetrationMap.entrySet()){
            if(!TextUtils.isEmpty(entry.getValue())){
                infoMap.put(entry.getKey(), entry.getValue());
            }
        }
        // Replaces any earlier entry for the same type.
        penetrationInfoCache.put(ppfType,infoMap);
    }

    /**
     * 保存app版本号
     *
     * @param info app版本号
     */
    public void setAppVersionInfo(String info) {
        appVersionInfo = info;
    }

    /**
     * 贵金属是否需要交易二次确认
     *
     * @param bGJSTradeConfirm 是否需要二次确认
     */
    public void setGJSTradeConfirm(boolean bGJSTradeConfirm) {
        metalTradeConfirm = bGJSTradeConfirm;
    }

    /**
     * Must be set for getDeviceJsonInfo to run a penetration query; while it is null that step is
     * skipped.
     */
    public void setInfoCollectionInterface(PbInfoCollectionInterface infoCollectionInterface) {
        this.infoCollectionInterface = infoCollectionInterface;
    }

    /**
     * 期货是否需要二次交易确认
     *
     * @param bQHTradeConfirm 是否需要二次确认
     */
    public void setQHTradeConfirm(boolean bQHTradeConfirm) {
        qhTradeConfirm = bQHTradeConfirm;
    }

    /**
     * 期权是否需要二次确认
     *
     * @param bQQTradeConfirm 是否需要二次确认
     */
    public void setQQTradeConfirm(boolean bQQTradeConfirm) {
        qqTradeConfirm = bQQTradeConfirm;
    }

    /**
     * 保存Res版本号
     *
     * @param info Res版本号
     */
    public void setResVerForH5(String info) {
        resVersion = info;
    }

    /**
     * 设置交易退出联动状态
     */
    public void setTradeCurrentAccLoginOutState() {
        // The current trade data is only flagged as logged out. The current user is then removed
        // from the user array and its trade data removed by cid, when there is a current user.
        if (null != PbJYDataManager.getInstance().getCurrentTradeData()) {
            // Only the flag is cleared; the trade data object itself is removed from the map below
            // by cid.
            PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag = false;
        }
        //当前交易未连接,则下次进入登录界面
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {
            // The cid is read before the user is removed from the array, since the map removal
            // needs it.
            Integer cid = user.getCid();
            PbJYDataManager.getInstance().mUserArray.remove(user);
            PbJYDataManager.getInstance().mTradeDataMap.remove(cid);
        }
        // Runs whether or not a current user existed.
        PbJYDataManager.getInstance().resetGotoLoginType();
    }

    /**
     * 外盘是否需要二次交易确认
     *
     * @param bOutsideTradeConfirm 是否需要二次确认
     */
    public void setWPTradeConfirm(boolean bOutsideTradeConfirm) {
        outsideTradeConfirm = bOutsideTradeConfirm;
    }

    /**
     * 现货是否需要二次确认
     *
     * @param bXHTradeConfirm 是否需要二次确认
     */
    public void setXHTradeConfirm(boolean bXHTradeConfirm) {
        spotTradeConfirm = bXHTradeConfirm;
    }

    /**
     * 获取期货二次确认开关状态
     *
     * @return true 打开， false 关闭
     */
    public boolean showFutureTradeConfirm() {
        return qhTradeConfirm;
    }

    /**
     * 获取贵金属二次确认开关状态
     *
     * @return true 打开， false 关闭
     */
    public boolean showMetalTradeConfrim() {
        return metalTradeConfirm;
    }

    /**
     * 获取期权二次确认开关状态
     *
     * @return true 打开， false 关闭
     */
    public boolean showOptionTradeConfrim() {
        return qqTradeConfirm;
    }

    /**
     * 获取外盘二次确认开关状态
     *
     * @return true 打开， false 关闭
     */
    public boolean showOutsideTradeConfrim() {
        return outsideTradeConfirm;
    }

    /**
     * 获取现货二次确认开关状态
     *
     * @return true 打开， false 关闭
     */
    public boolean showSpotTradeConfrim() {
        return spotTradeConfirm;
    }

    private PbLocalDataAccess() {

    }

    /**
     * 获取设备信息Json
     *
     * @param penetratingInfo 是否获取穿透的设备信息
     * @return Json
     */
    public String getDeviceJsonInfo(boolean penetratingInfo,boolean bTradeModuleIPAddr) {
        // jgid, sdkVer and resVer are added first; penetration entries added later use put and so
        // replace any entry with the same key.
        String phoneNum = PbGlobalData.getInstance().getPhoneNum();
        String jgid = PbGlobalData.getInstance().getJGID();
        HashMap<String, String> keyValueMap = new HashMap<>();
        if (jgid != null) {
            keyValueMap.put("jgid", jgid);
        }
        keyValueMap.put("sdkVer", PbGlobalData.getInstance().getInnerVersion());  //sdkVer
        keyValueMap.put("resVer", resVersion);  //resVer
        // The push registration ID is only fetched when not running for the browser; a reflection
        // failure is logged and simply leaves out the deviceToken key.
        if (!PbKitMainImpl.mForBrowser) {
            try {
                Class clazz = Class.forName("com.galrero.jiguang.jpush.PbJPushManager");//Reflect way.
                Object jpushManager = clazz.getMethod("getInstance").invoke(null);
                String deviceToken = (String) clazz.getMethod("getRegistrationID", Context.class).invoke(jpushManager, PbGlobalData.getInstance().getContext());
                keyValueMap.put("deviceToken", deviceToken);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                PbLog.d("JIGUANG_PbLocalDataAccess", "[getDeviceJsonInfo]" + e.getMessage());
                e.printStackTrace();
            }
        }
        //穿透查询模块 发起穿透查询
        if( penetratingInfo && infoCollectionInterface != null){
            // The penetration user is found through the current cid, while the login type below
            // comes from getCurrentUser.
            int cid = PbJYDataManager.getInstance().getCurrentCid();
            PbUser user = PbJYDataManager.getInstance().getUserByCid(cid);
            if((user == null) || (TextUtils.isEmpty(user.getPPFType()))){
                //如果穿透字段为空，不进行穿透查询
            }else{
                String ppfType = user.getPPFType();
                String environment =PbGlobalData.getInstance().getPenetratingEnvironment();
                PbLog.d("PbDeviceMonitor","getDeviceJsonInfo. cid: " + cid + " ppftype:" + ppfType + " environment:" + environment);
                HashMap<String, String> penetrationMap =null;
                // The live query runs synchronously on the calling thread; an empty or null answer
                // falls back to the map last saved by savePenetrationInfoCache for the same type.
                penetrationMap = infoCollectionInterface.syncGetDeviceInfo(ppfType, environment);
                if((penetrationMap == null) || (penetrationMap.isEmpty())){
                    //取缓存的值
                    PbLog.d("PbDeviceMonitor"," ---use cache---");
                    penetrationMap = getPenetrationMapValue(ppfType);
                }
                if((penetrationMap != null) && (!penetrationMap.isEmpty())){
                    for(String key : penetrationMap.keySet()){
                        String value = penetrationMap.get(key);
                        // Entries with empty values are not copied, so they cannot blank out keys
                        // already in the map.
                        if(!TextUtils.isEmpty(value)){
                            keyValueMap.put(key,value);
                            PbLog.d("PbDeviceMonitor",key + ":" + value);
                        }
                    }
                }
            }
        }
        String loginType = "";
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {
            loginType = user.loginType;
        }
        // Uses the five-argument overload, passing the caller's trade-module IP flag and false as
        // the last argument.
        return PbGlobalData.getInstance().getDeviceJsonInfo(loginType, phoneNum, keyValueMap, bTradeModuleIPAddr,false);
    }


    /**
     * 单例模式
     */
    public static class PbLocalDataAccessHolder {
        /**
         * Class-initialization rules make the JVM create this exactly once, when getInstance4 is
         * first called, with no explicit locking.
         */
        private static final PbLocalDataAccess INSTANCE = new PbLocalDataAccess();

        private PbLocalDataAccessHolder() {}

        public static PbLocalDataAccess getInstance4() {
            return INSTANCE;
        }
    }

}
