/*
 * Reads trading settings from PbTradeConfig.json through one lazily created instance and exposes
 * them as typed getters. The top-level object is split into sections: common, futureConfig,
 * goldConfig, cashConfig, stockOptionConfig, waipanConfig and stockConfig. On first use each
 * section is wrapped in its own PbConfigBaseJson, so a getter can read a key one or two levels
 * deep with a default. Some derived values are computed once and kept in fields: trade-market
 * maps, the risk-test URL, risk disclosure texts, timeouts and market code rules. reloadConfig and
 * setupTradeMarket change the underlying data but leave those fields as they were.
 */
package com.galrero.pbkit.config.system;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 交易配置，继承自PbConfigBaseJson
 * PbTradeConfig.json ,下的所有的key,都从这里获取；
 */

public class PbTradeConfigJson extends PbConfigBaseJson {
    /**
     * Filled by getInstance and never reset, so reloadConfig updates this same object.
     */
    private static PbTradeConfigJson instance;
    /**
     * Cached by getWtTimeout; -1 means not yet read, and any non-positive value causes a re-read
     * on the next call.
     */
    private int wtTimeout=-1;
    /**
     * Same role as wtTimeout, for getGjTimeout.
     */
    private int gjTimeout=-1;
    /**
     * Set by getRiskTestUrl on its first call, even to "" when no URL qualifies, so null is the
     * only "unread" marker.
     */
    private String riskTestUrl;
    /**
     * Keys of the common trademarket object, filled by getAllTradeMarekt and refilled only while
     * the list is empty.
     */
    private ArrayList<String> allTradeMarkets;
    /**
     * Reverse index from quote market number to trade market key, built in one pass by
     * getTradeMarketFromHqMarket.
     */
    private HashMap<Integer,String> tradeMarketByHqMarket;
    /**
     * Per trade market list of quote market numbers, filled one entry at a time by
     * getHQMarketsFromTradeMarket.
     */
    private HashMap<String,ArrayList<Integer>> hqMarketsByTradeMarket;
    /**
     * Disclosure text caches; while one is null or empty, its getter reads the file again.
     */
    private String stockRiskBookContent;
    private String optionRiskBookContent;
    private String rzrqRiskBookContent;
    /**
     * Loaded from common.appropriate by readAppropriateFieldInt and readAppropriateFieldString; it
     * stays null while that object is missing, so each read retries.
     */
    private JSONObject appropriateSection; //riskLevel
    /**
     * Quote market code rules keyed by the market number as text, built once by getHQMarketRules.
     */
    private HashMap<String, String[]> hqMarketRules;
    /**
     * Creates the instance on first call, using the context that PbGlobalData holds at that
     * moment; later calls return the same object.
     */
    public static PbTradeConfigJson getInstance() {
        if (instance == null) {
                instance = new PbTradeConfigJson(PbGlobalData.getInstance().getContext(),"PbTradeConfig.json");
        }
        return instance;
    }

    private PbTradeConfigJson(Context context,String fileName){
        super(context,fileName);
    }

    /**
     * 获取common的配置表
     * @return
     */
    private PbConfigBaseJson commonConfig;
    /**
     * Wraps the top-level common object in its own PbConfigBaseJson on first need, so
     * readSectionString and readFieldString on it address keys inside common. The wrapper is kept,
     * and reloadConfig does not replace it.
     */
    private PbConfigBaseJson getCommonConfig(){
        if(commonConfig == null){
            JSONObject section = readSectionJSONObject("common");
            commonConfig = new PbConfigBaseJson(PbGlobalData.getInstance().getContext(),section);
        }
        return commonConfig;
    }

    /**
     * Builds an absolute path under the app's internal files directory: filesDir, a separator,
     * then "pbres/native/" plus the name, e.g. .../files/pbres/native/PbStockRiskDisclosure.txt.
     * Existence is not checked here; a missing file fails when the caller opens it.
     */
    private File getPbresConfFile(String disclosure) {
        String path = PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath().concat(File.separator)
                .concat(getPbresConfPathWithFileName(disclosure));
        return new File(path);
    }

    /**
     * 获取期货的配置表
     * @return
     */
    private PbConfigBaseJson futureConfig;
    /**
     * Same lazy wrapping as getCommonConfig, for the futureConfig section.
     */
    private PbConfigBaseJson getFutureConfig(){
        if(futureConfig == null){
            JSONObject section = readSectionJSONObject("futureConfig");
            futureConfig = new PbConfigBaseJson(PbGlobalData.getInstance().getContext(),section);
        }
        return futureConfig;
    }

    /**
     * Applies three rules in order: a usable configured range, else a configured list, else the
     * built-in range 20000 to 30000, all bounds inclusive. A range is usable only when both ends
     * are non-zero and the first is not above the second. For example, with area [21000, 21999],
     * 21500 is true and 22000 false, and the list is ignored. With no usable range and an empty
     * list, 25000 is true and 30001 false.
     */
    public boolean isFutureVirtualContract(int nMarket) {
        ArrayList<Integer> futureXuniMarkets;
        int[] futureXuniMarketArea = getFutureXuniMarketArea();
        futureXuniMarkets = getFutureXuniMarkets();

        // 默认虚拟合约范围 20000 - 30000
        if (futureXuniMarketArea != null && futureXuniMarketArea.length == 2 && futureXuniMarketArea[0] != 0 && futureXuniMarketArea[1] != 0
                && futureXuniMarketArea[0] <= futureXuniMarketArea[1]) {
            if (nMarket >= futureXuniMarketArea[0] && nMarket <= futureXuniMarketArea[1]) {
                return true;
            } else {
                return false;
            }
        } else {
            if (futureXuniMarkets != null && futureXuniMarkets.size() != 0) {
                if (futureXuniMarkets.contains(nMarket)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if (nMarket >= 20000 && nMarket <= 30000) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Parses each element of futurexunimarket as a string and drops elements that parse to 0. A
     * non-string element throws ClassCastException at the cast. The result is an empty list, not
     * null, when the key is absent.
     */
    private ArrayList<Integer> getFutureXuniMarkets() {
        ArrayList<Integer> futureXuniMarketArray = new ArrayList<>();
        ArrayList section = getFutureConfig().readSectionJSONArray("futurexunimarket");
        if (section != null) {
            for (int i = 0; i < section.size(); i++) {
                int nArrayValue = PbSTD.StringToInt((String) section.get(i));
                if (nArrayValue != 0) {
                    futureXuniMarketArray.add(nArrayValue);
                }
            }
        }
        return futureXuniMarketArray;
    }

    /**
     * Returns the two range ends only when futurexunimarketArea has exactly two elements that both
     * parse to non-zero values. Otherwise it returns {0, 0}, which isFutureVirtualContract treats
     * as no range.
     */
    private int[] getFutureXuniMarketArea() {
        int[] futureXuniMarketArea = new int[2];
        ArrayList section = getFutureConfig().readSectionJSONArray("futurexunimarketArea");
        boolean bErrorData = false;
        if (section != null && section.size() == 2) {
            for (int i = 0; i < 2; i++) {
                int nArrayValue = PbSTD.StringToInt((String) section.get(i));
                if (nArrayValue != 0) {
                    futureXuniMarketArea[i] = nArrayValue;
                } else {
                    bErrorData = true;
                    break;
                }
            }
        } else {
            bErrorData = true;
        }
        // The reset is needed because the loop can break after filling index 0: ["21000", "0"]
        // would otherwise return {21000, 0} instead of {0, 0}.
        if (bErrorData) {
            futureXuniMarketArea = new int[2];
        }
        return futureXuniMarketArea;
    }
    private  boolean isShownFutureHome()
    {
        // Shown only when the value is exactly "1". The default here is "0", so the futures home
        // is hidden unless configured, while the gold, foreign, stock and stock option flags
        // default to "1".
        String showTradeHome= getFutureConfig().readSectionString("showTradeHome","0");
        if("1".equals(showTradeHome))
        {
            return true;
        }
        return false;
    }
    /**
     * 获取贵金属的配置表
     * @return
     */
    private PbConfigBaseJson goldConfig;
    /**
     * Same lazy wrapping, for goldConfig; both isShownGoldHome and isShownXHHome read from it.
     */
    private PbConfigBaseJson getGoldConfig(){
        if(goldConfig == null){
            JSONObject section = readSectionJSONObject("goldConfig");
            goldConfig = new PbConfigBaseJson(PbGlobalData.getInstance().getContext(),section);
        }
        return goldConfig;
    }

    private  boolean isShownGoldHome()
    {
        String showTradeHome = getGoldConfig().readSectionString("showTradeHome", "1");
        if("1".equals(showTradeHome))
        {
            return true;
        }
        return false;
    }

    /**
     * 获取品种权限控制的tip
     * @param def
     * @return
     */
    public String getperTittle(String def) {
        return getCommonConfig().readFieldString("permission", "perTittle", def);
    }

    /**
     * These permission texts sit under common.permission, and each passes the caller's def through
     * as the default.
     */
    public String perLogoTittle(String def) {
        return getCommonConfig().readFieldString("permission", "perLogoTittle", def);
    }

    public String perStorageTittle(String def) {
        return getCommonConfig().readFieldString("permission", "perStorageTittle", def);
    }

    public String perLogoDes(String def) {
        return getCommonConfig().readFieldString("permission", "perLogoDes", def);
    }

    public String perStorageDes(String def) {
        return getCommonConfig().readFieldString("permission", "perStorageDes", def);
    }
    private  boolean isShownWaipanHome()
    {
        String showTradeHome = getWaipanConfig().readSectionString("showTradeHome", "1");
        if("1".equals(showTradeHome))
        {
            return true;
        }
        return false;
    }

    public boolean showLocalNicked() {
        // Only an exact "1" enables this; a missing key or a missing appropriate section yields ""
        // and false.
        String nicked = readAppropriateFieldString("localNicked", "");
        if ("1".equals(nicked)) {
            return true;
        }else {
            return false;
        }
    }

    /**
     *  查看是否允许修改用户信息
     * @return 1为允许，0为不允许。不配置也为允许
     */
    public String getUserInfoCanModify(){
        // Returned as text rather than boolean; callers compare it with "1" or "0" themselves.
        return getCommonConfig().readSectionString("userInfoCanModify", "1");
    }

    /**
     * 港股通是否需要用户协议提示
     * @return
     */
    public boolean showPurchaseTip() {
        // Reads the stock section's purchaseTip; only "1" enables it, and absence means off.
        String purchaseTip = getStockConfig().readSectionString("purchaseTip","");
        if ("1".equals(purchaseTip)) {
            return true;
        }else {
            return false;
        }
    }
    /**
     * 港股通是否需要用户协议提示标题
     * @return
     */
    public String getPurchaseTitle() {
        return getStockConfig().readSectionString("purchaseTipTitle","已知晓并同意");
    }
    /**
     * 是否显示交易减法首页
     * @return
     */
    public boolean isShowTradeHome(String loginType){
        // Maps the login type code to a section's showTradeHome flag: "8" futures, "6" stock
        // options, "0" and "5" stocks, "7" and "10" both goldConfig, "9" foreign. Any other code
        // returns true. A null loginType throws NullPointerException, because equalsIgnoreCase is
        // called on it.
        if(loginType.equalsIgnoreCase("8")){
            //是否是期货
            return isShownFutureHome();
        }else if(loginType.equalsIgnoreCase("6")){
            //是否是期权
            return isStockOptionTradeHomeShown();
        }else if(loginType.equalsIgnoreCase("0") || loginType.equalsIgnoreCase("5")){
            //是否是证券
            return isStockTradeHomeShown();
        }else if(loginType.equalsIgnoreCase("7")){
            //是否是现货
            return isShownGoldHome();
        }else if(loginType.equalsIgnoreCase("10")){
            //是否是现货
            return isShownXHHome();
        }else if(loginType.equalsIgnoreCase("9")){
            //是否是外盘
            return isShownWaipanHome();
        }

        // 默认显示交易五大账户主页
        return true;
    }

    /**
     * 获取现货的配置表
     * @return
     */
    private PbConfigBaseJson cashConfig;
    /**
     * Unlike the other section wrappers this one is public, so callers can read cashConfig keys
     * directly.
     */
    public PbConfigBaseJson getCashConfig(){
        if(cashConfig == null){
            JSONObject section = readSectionJSONObject("cashConfig");
            cashConfig = new PbConfigBaseJson(PbGlobalData.getInstance().getContext(),section);
        }
        return cashConfig;
    }

    /**
     * decide whether supports biometric authentication.
     * @return
     */
    public int getBiomAuthProtocolType() {
        // Reads common.biomAuthOrTouchID.BiomAuthProtocolType, with 1 when absent.
        return getCommonConfig().readFieldInt("biomAuthOrTouchID", "BiomAuthProtocolType",1);
    }

    /**
     * biometric authentication version and message url
     * @return
     */
    public String getBiomAuthProtocolVersion() {
        // The two-argument readFieldString calls here pass no default; what a missing key yields
        // is decided inside PbConfigBaseJson.
        return getCommonConfig().readFieldString("biomAuthOrTouchID", "BiomAuthProtocolVersion");
    }

    public String getTouchIDProtocolUrl() {
        return getCommonConfig().readFieldString("biomAuthOrTouchID", "TouchIDProtocolUrl");
    }

    public String getFaceIDProtocolUrl() {
        return getCommonConfig().readFieldString("biomAuthOrTouchID", "FaceIDProtocolUrl");
    }

    public String getTradeTitle2() {
        // Reads values from the login sub-object of common; the title and URL default to "".
        return getCommonConfig().readFieldString("login", "tradeTitle2","");
    }

    public String getTradeUrl2() {
        return getCommonConfig().readFieldString("login", "tradeUrl2","");
    }

    public String getTradeRiskBookType() {
        return getCommonConfig().readFieldString("login", "tradeRiskBookType");
    }

    public String getTradeRiskBookTitle() {
        return getCommonConfig().readFieldString("login", "tradeRiskBookTitle","电子交易风险揭示书");
    }

    public String getTradeRiskBookUrl() {
        return getCommonConfig().readFieldString("login", "tradeRiskBookUrl");
    }

    public String getUniqueIdentifier() {
        return getCommonConfig().readFieldString("login", "uniqueIdentifier");
    }

    public String getWPCalculateFields() {
        // Returns the comma-separated list as one string, and the default applies only when the
        // waipan key is absent. Splitting and parsing the list are left to the caller.
        return getWaipanConfig().readSectionString("baseCurrencyCalculate",  "94,97,99,111,152,182");
    }


    public boolean isShowGatewayMark(){
        // Only an exact "1" in common.gatewayMark shows the mark.
        String markFlag = getCommonConfig().readSectionString("gatewayMark","");
        if("1".equals(markFlag)){
            return true;
        } else {
            return false;
        }
    }
    public boolean get3vEnable(){
        // Both threeV flags need an exact "1"; the default "0" keeps them off.
        String is3vEnable= getStockOptionConfig().readFieldString("threeV","is3vEnabled","0");
        if("1".equals(is3vEnable)){
            return true;
        } else {
            return false;
        }
    }
    public boolean get3vBeiDuiEnabled(){
        String is3vBDEnable= getStockOptionConfig().readFieldString("threeV","3vBeiduiEnabled","0");
        if("1".equals(is3vBDEnable)){
            return true;
        } else {
            return false;
        }
    }
    public String get3vHelpUrl(){
        return  getStockOptionConfig().readFieldString("threeV","3vHelpUrl","");
    }
    public boolean getWTPriceOutCheck(){
        // The price-out and fee checks default to "1", so only an explicitly different value turns
        // them off.
        return  "1".equals(getStockOptionConfig().readFieldString("option","wtPriceOutCheck","1"));
    }
    public boolean getWTTransactionFeeCheck(){
        return  "1".equals(getStockOptionConfig().readFieldString("option","wtTransactionFeeCheck","1"));
    }
    public int getWTTransactionFee(){
        // Parses option.wtTransactionFee with PbSTD.StringToInt, falling back to the text "20"
        // when absent.
        return  PbSTD.StringToInt(getStockOptionConfig().readFieldString("option","wtTransactionFee","20"));
    }
    public String getQQTradeFusePriceStep(){
        // Returned as text, "10" by default, and not parsed here.
        return  getStockOptionConfig().readFieldString("option","wtFusingChangePirce","10");
    }
    public boolean showQQTradeFuse(){
        String showFuse= getStockOptionConfig().readFieldString("option","wtPriceOverLimitRemind","1");
        if("1".equals(showFuse)){
            return true;
        }else {
            return false;
        }
    }
    public boolean showQQTradeGaiJia(){
        // Inverted flag: the change-price action is offered when cancelChangePrice is "0", the
        // default, and hidden for any other value.
        String showFuse= getStockOptionConfig().readSectionString("cancelChangePrice","0");
        if("0".equals(showFuse)){
            return true;
        }else {
            return false;
        }
    }

    public int getOptionInfoConfig() {
        // -1 when the eye key is absent, so -1 means not configured.
        return getStockOptionConfig().readSectionInt("eye", -1);
    }

    /**
     * JSD类型
     * @return
     */
    public int getTradeJSDType() {
        // -1 when supportJSD is absent.
        return getCommonConfig().readSectionInt("supportJSD", -1);
    }
    /**
     * JSD地址
     * @return
     */
    public String getTradeJSDURL() {
        return getCommonConfig().readSectionString("jsd_url");
    }
    /**
     * 期货JSD地址
     * @return
     */
    public String getFutureJsdUrl() {
        return getFutureConfig().readSectionString("jsdUrl","");
    }

    public int getTradeLogValidity() {
        // Clamps the result to zero: "-2" gives 0, and a missing key gives 3.
        return Math.max(0, PbSTD.StringToInt(getFutureConfig().readSectionString("tradeLogValidity", "3")));
    }

    public int getShowRefuseOption() {
        // These values come from common.appropriate through readAppropriateFieldInt; a missing or
        // empty value yields the given default, e.g. 2 for the three lowest PJDJ levels.
        return readAppropriateFieldInt("showRefuseOption",0);
    }
    public int getLowestPJDJStock() {
       return readAppropriateFieldInt("lowestPJDJStock",2);
    }
    public int getLowestPJDJRZRQ() {
        return readAppropriateFieldInt("lowestPJDJRZRQ",2);
    }
    public int getLowestPJDJOption() {
        return readAppropriateFieldInt("lowestPJDJOption",2);
    }
    public  int  getRiskSupport()
    {
        return  readAppropriateFieldInt("riskSupport",1);
    }
    public  int  getRiskQuestionSource()
    {
        return  readAppropriateFieldInt("riskQuestionSource",0);
    }
    public  String  getRiskQuestionUrl()
    {
        return  readAppropriateFieldString("riskQuestionUrl","");
    }
    public  String  getRiskNoLevel()
    {
        return  readAppropriateFieldString("riskNoLevel","");
    }
    public  String  getRiskNeedConfirm()
    {
        return  readAppropriateFieldString("riskNeedConfirm","");
    }
    public  String  getRiskLevelWillPast()
    {
        return  readAppropriateFieldString("riskLevelWillPast","");
    }
    public  String  getRiskLevelPast()
    {
      return  readAppropriateFieldString("riskLevelPast","");
    }
    public  String  getRiskLowLevel()
    {
      return  readAppropriateFieldString("riskLowLevel","");
    }

    /**
     * 获取风险测评地址（配置在riskQuestionUrl匹配的字段中）
     * @return
     */
    public  String  getRiskTestUrl() {
        // Returns the value cached by the first call whatever its outcome, so a later config
        // reload does not change the URL.
        if (riskTestUrl != null) {
            return riskTestUrl;
        }
        String testUrl = "";
        // Only riskQuestionSource 1 uses the configured URL; any other source leaves the result
        // "".
        if (1 == getRiskQuestionSource()) {
            String domainLink = getRiskQuestionUrl();
            //具体的配置地址中包含了http或者https了
            if (!TextUtils.isEmpty(domainLink) && domainLink.contains("http")) {
                // Drops any text before the first "http" and keeps the scheme and everything after
                // it. A value that never contains "http" yields "".
                int startIndex = domainLink.indexOf("http");
                testUrl = domainLink.substring(startIndex, domainLink.length());
            }
        }
        riskTestUrl = testUrl;
        return riskTestUrl;
    }

    /**
     * 获取修改密码的配置
     * @return
     */
    public ArrayList<JSONObject> getModifyPwdArray(){
        // In json-smart JSONArray extends ArrayList, so the cast returns the same list, or null
        // when modifyPwd is absent. The elements are not checked to be JSONObject.
        JSONArray section = getCommonConfig().readSectionJSONArray("modifyPwd");
        return (ArrayList) section;
    }

    /**
     * 获取当前交易所有的交易市场
     * @return
     */
    public ArrayList<String> getAllTradeMarekt(){
        // Re-reads the common trademarket object while the list is empty, so a call made before
        // that section exists is retried later. Once filled, the list is never refreshed, and its
        // order follows the JSONObject's key iteration.
        if (allTradeMarkets ==null){
            allTradeMarkets = new ArrayList<>();
        }
        if (allTradeMarkets.size() <=0){
            JSONObject section = getCommonConfig().readSectionJSONObject("trademarket");
            if(section == null){
                return allTradeMarkets;
            }
            Set<String> keys = section.keySet();
            if(keys != null && keys.size()> 0){
                allTradeMarkets.addAll(keys);
            }
        }
        return allTradeMarkets;
    }

    //这里从common中去取交易市场
    public ArrayList<Integer> getHQMarketsFromTradeMarket(String tradeMarketCode){
        // Checks the cache first. On a miss it reads common.trademarket.<code> as an array of
        // numeric strings and skips empty entries, e.g. ["1000", "1001"] gives [1000, 1001]. The
        // list is cached only when the array exists, so an unknown code returns a new empty list
        // and is looked up again next time.
        if(hqMarketsByTradeMarket == null){
            hqMarketsByTradeMarket = new HashMap<>();
        }
        ArrayList<Integer> markets = hqMarketsByTradeMarket.get(tradeMarketCode);
        if(markets == null){
            markets = new ArrayList<>();
            ArrayList marketArr = getCommonConfig().readFieldJSONArray("trademarket", tradeMarketCode);
            if(marketArr != null){
                for(int i = 0; i < marketArr.size(); i++){
                    String market = (String) marketArr.get(i);
                    if(!TextUtils.isEmpty(market)){
                        markets.add(PbSTD.StringToInt(market));
                    }
                }
                hqMarketsByTradeMarket.put(tradeMarketCode,markets);
            }
        }
        return  markets;
    }

    public String getTradeMarketFromHqMarket(int hqMarket){
        // Builds the reverse map once: every array value under common.trademarket that parses to
        // non-zero points back to its key. If one quote market appears under two keys, the key
        // visited last wins. If the section is missing, the empty map is still kept, so later
        // calls return "" without reading the section again.
        if(tradeMarketByHqMarket == null){
            tradeMarketByHqMarket = new HashMap<>();
            JSONObject section = getCommonConfig().readSectionJSONObject("trademarket");
            if(section == null){
                return "";
            }
            Set<Map.Entry<String, Object>> entries = section.entrySet();
            Iterator<Map.Entry<String, Object>> iterator = entries.iterator();
            while (iterator.hasNext()){
                Map.Entry<String, Object> next = iterator.next();
                String key = next.getKey();
                // A value that is not an array throws ClassCastException here, and a non-string
                // element fails at the String cast below.
                JSONArray valueArr = (JSONArray) next.getValue();
                if(valueArr !=null ){
                    for (int i =0; i< valueArr.size(); i++){
                        String hqArrItem = (String) valueArr.get(i);
                        int itemValue = PbSTD.StringToInt(hqArrItem);
                        if(itemValue != 0){
                            tradeMarketByHqMarket.put(itemValue,key);
                        }
                    }
                }
            }
        }
        String tradeMarket = tradeMarketByHqMarket.get(hqMarket);
        // A missing or empty mapping is returned as "".
        return !TextUtils.isEmpty(tradeMarket)?tradeMarket:"";
    }

    public JSONArray getGoldTradeList() {
        // Each tradeList is returned as the section's raw JSONArray; what a missing key gives is
        // decided by PbConfigBaseJson.
        return getGoldConfig().readSectionJSONArray("tradeList");
    }
    public JSONArray getCashTradeList() {
        return getCashConfig().readSectionJSONArray("tradeList");
    }
    public JSONArray getWaipanTradeList() {
        return getWaipanConfig().readSectionJSONArray("tradeList");
    }

    public String getYinHeSpecial() {
        // Read from common.appropriate, "" when absent.
        return readAppropriateFieldString("yinHeSpecial","");
    }

    private boolean isShownXHHome()
    {
        // Reads the same goldConfig.showTradeHome key as isShownGoldHome, so login types "7" and
        // "10" always get the same answer.
        return "1".equals(getGoldConfig().readSectionString("showTradeHome", "1"));
    }
    public boolean isUseCounterBZJ() {
        // Only an exact "1" in dwbzj enables counter margin.
        String isUseBZJ = getStockOptionConfig().readSectionString("dwbzj","0");
        if("1".equals(isUseBZJ)){
            return true;
        } else {
            return false;
        }
    }
    public String getTransferTime(){
        return  getFutureConfig().readSectionString("transferTime","");
    }
    public String getHBXQHintText(){
        return  getStockOptionConfig().readSectionString("hbxqRemind","");
    }
    public String getFutureTradeOrderTag() {
        return getFutureConfig().readSectionString("tradeOrderTag");
    }

    public String getStockOptionSecurityKey() {
        // Reads stockOptionConfig.security.key and uses the fixed text given here when the key is
        // absent.
        return getStockOptionConfig().readFieldString("security", "key","YOUR_SECURITY_KEY");
    }

    public int getStockOptionSecurityTimeDeci() {
        // timeDeci defaults to 500 and timeOffset to 0.
        return getStockOptionConfig().readFieldInt("security", "timeDeci", 500);
    }
    public int getStockOptionSecurityTimeOffset() {return getStockOptionConfig().readFieldInt("security", "timeOffset", 0);}

    private boolean isStockOptionTradeHomeShown() {
        return "1".equals(getStockOptionConfig().readSectionString("showTradeHome", "1"));
    }
    private boolean isStockTradeHomeShown() {
        return "1".equals(getStockConfig().readSectionString("showTradeHome", "1"));
    }

    public boolean isWpShowTradeRiskBook() {
        // The comparison ignores case, but only "1" matches; an absent key means false.
        return "1".equalsIgnoreCase(getWaipanConfig().readSectionString("showTradeRiskBook"));
    }

    /**
     * 获取期权的配置表
     * @return
     */
    private PbConfigBaseJson stockOptionConfig;
    /**
     * Same lazy wrapping, for stockOptionConfig, which backs most option getters.
     */
    private PbConfigBaseJson getStockOptionConfig(){
        if(stockOptionConfig == null){
            JSONObject section = readSectionJSONObject("stockOptionConfig");
            stockOptionConfig = new PbConfigBaseJson(PbGlobalData.getInstance().getContext(),section);
        }
        return stockOptionConfig;
    }

    private PbConfigBaseJson waipanConfig;
    /**
     * Same lazy wrapping, for waipanConfig.
     */
    private PbConfigBaseJson getWaipanConfig(){
        if(waipanConfig == null){
            JSONObject section = readSectionJSONObject("waipanConfig");
            waipanConfig = new PbConfigBaseJson(PbGlobalData.getInstance().getContext(),section);
        }
        return waipanConfig;
    }

    private PbConfigBaseJson stockConfig;
    /**
     * Same lazy wrapping, for stockConfig.
     */
    private PbConfigBaseJson getStockConfig(){
        if(stockConfig == null){
            JSONObject section = readSectionJSONObject("stockConfig");
            stockConfig = new PbConfigBaseJson(PbGlobalData.getInstance().getContext(),section);
        }
        return stockConfig;
    }

    public String getStockRiskBookName()
    {
        // Reads the disclosure titles from common.riskDisclousreName; each of the three getters
        // falls back to its own built-in title.
        return getCommonConfig().readFieldString("riskDisclousreName","stockName","证券移动终端委托业务风险揭示书");
    }

    public String getOptionRiskBookName()
    {
        return getCommonConfig().readFieldString("riskDisclousreName","optionName","期权移动终端委托业务风险揭示书");
    }

    public String getRzrqRiskBookName()
    {
        return getCommonConfig().readFieldString("riskDisclousreName","rzrqName","融资融券移动终端委托业务风险揭示书");
    }

    public String getStockRiskBookContent() {
        // Returns the cached text when it is non-empty; otherwise it reads the whole file under
        // files/pbres/native and decodes it as UTF-8. On any exception it prints the stack trace
        // and returns "", leaving the cache empty so the next call tries again. An empty file also
        // leaves the cache empty, so the file is read again on every call.
        String stockRiskBookContent = this.stockRiskBookContent;
        if (!TextUtils.isEmpty(stockRiskBookContent)) {
            return stockRiskBookContent;
        }
        try {
            FileInputStream fis = new FileInputStream(getPbresConfFile("PbStockRiskDisclosure.txt"));
            int length = fis.available();
            byte[] buffer = new byte[length];
            fis.read(buffer);
            fis.close();
            stockRiskBookContent = new String(buffer, "utf-8");
            this.stockRiskBookContent = stockRiskBookContent;
            return stockRiskBookContent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getOptionRiskBookContent() {
        // Same read-and-cache steps as getStockRiskBookContent, for PbOptionRiskDisclosure.txt.
        String optionRiskBook = optionRiskBookContent;
        if (!TextUtils.isEmpty(optionRiskBook)) {
            return optionRiskBook;
        }
        try {
            FileInputStream fis = new FileInputStream(getPbresConfFile("PbOptionRiskDisclosure.txt"));
            int length = fis.available();
            byte[] buffer = new byte[length];
            fis.read(buffer);
            fis.close();
            optionRiskBook = new String(buffer, "utf-8");
            optionRiskBookContent = optionRiskBook;
            return optionRiskBook;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getRZRQRiskBookContent() {
        // Same read-and-cache steps as getStockRiskBookContent, for PbRZRQRiskDisclosure.txt.
        String rzrqRiskBookStr = rzrqRiskBookContent;
        if (!TextUtils.isEmpty(rzrqRiskBookStr)) {
            return rzrqRiskBookStr;
        }
        try {
            FileInputStream fis = new FileInputStream(getPbresConfFile("PbRZRQRiskDisclosure.txt"));
            int length = fis.available();
            byte[] buffer = new byte[length];
            fis.read(buffer);
            fis.close();
            rzrqRiskBookStr = new String(buffer, "utf-8");
            rzrqRiskBookContent = rzrqRiskBookStr;
            return rzrqRiskBookStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public JSONObject getFutureMoneyWt()
    {
        // Each moneyWt getter returns its section's raw JSONObject; callers interpret the
        // contents.
        return getFutureConfig().readSectionJSONObject("moneyWt");
    }

    public JSONObject getWaiPanMoneyWt()
    {
        return getWaipanConfig().readSectionJSONObject("moneyWt");
    }

    public JSONObject getGoldMoneyWt()
    {
        return getGoldConfig().readSectionJSONObject("moneyWt");
    }

    public JSONObject getStockOptionMoneyWt()
    {
        return getStockOptionConfig().readSectionJSONObject("moneyWt");
    }

    public JSONObject getStockMoneyWt()
    {
        return getStockConfig().readSectionJSONObject("moneyWt");
    }

    public JSONObject getSpotMoneyWt()
    {
        return getCashConfig().readSectionJSONObject("moneyWt");
    }

    public JSONObject getWaipanMonthMap(){
        // The monthMap and productMap objects are returned as raw JSONObject from the waipan
        // section.
        return getWaipanConfig().readSectionJSONObject("monthMap");
    }
    public JSONObject getWaipanProductMap(){
        return getWaipanConfig().readSectionJSONObject("productMap");
    }

    public String getPbresConfPathWithFileName(String fileName) {
        // Relative path only; getPbresConfFile adds the files directory in front.
        return "pbres/native/" + fileName;
    }

    public int readAppropriateFieldInt(String key,int defaultValue){
        // Loads common.appropriate on first use. If it is absent, the field stays null, the
        // default is returned, and the next call tries again.
        if(appropriateSection == null){
            appropriateSection = getCommonConfig().readSectionJSONObject("appropriate");
            if(appropriateSection == null){
                return defaultValue;
            }
        }
        // getAsString gives the value's text form. A missing or empty value falls back to the
        // default; anything else is parsed with PbSTD.StringToInt, e.g. "3" gives 3.
        String risk = appropriateSection.getAsString(key);
        if(!TextUtils.isEmpty(risk)){
            return PbSTD.StringToInt(risk);
        }
        return defaultValue;
    }
    /**
     * Same lazy load as readAppropriateFieldInt, but the non-empty text is returned unparsed.
     */
    public String readAppropriateFieldString(String key,String defaultValue){
        if(appropriateSection == null){
            appropriateSection = getCommonConfig().readSectionJSONObject("appropriate");
            if(appropriateSection == null){
                return defaultValue;
            }
        }
        String risk = appropriateSection.getAsString(key);
        if(!TextUtils.isEmpty(risk)){
            return risk;
        }
        return defaultValue;
    }

    /**
     * 个别版本需要用户在交易下单前输入交易密码+交易风险协议书的确认框title
     */
    public  String  getRisk20010ConfirmBtnTitle()
    {
        // "" means no title is configured.
        return  readAppropriateFieldString("risk20010NotifyConfirmBtnTitle","");
    }
    public  String  getBtnName()
    {
        // btnName defaults to "确定" and btnFunction to "0".
        return  readAppropriateFieldString("btnName","确定");
    }

    public  String  getBtnFunction()
    {
        return  readAppropriateFieldString("btnFunction","0");
    }
    /**
     * 定时器 轮询识别上报时间
     */
    public int getWtTimeout() {
        // Re-reads whenever the stored value is not positive. A positive config value is cached
        // for good, e.g. wtTimeOut 15 always gives 15. A config of 0 or less is read on every call
        // and 10 is returned.
        if (wtTimeout <=0) {
            wtTimeout = getCommonConfig().readSectionInt("wtTimeOut", 10);
        }
        return (wtTimeout>0?wtTimeout:10);
    }

    /**
     * 定时器 监听委托状态时间
     */
    public int getGjTimeout() {
        // Same caching and fallback as getWtTimeout, for gjTimeOut.
        if (gjTimeout<=0) {
            gjTimeout = getCommonConfig().readSectionInt("gjTimeOut", 10);
        }
        return (gjTimeout>0?gjTimeout:10);
    }

    public HashMap<String,String[]> getHQMarketRules(){
        // Builds the map once. Each common.marketCodeMapRule key that parses to a positive number
        // is kept as its original text, and its string value is split on commas, e.g. "1000":
        // "a,b" gives "1000" to ["a", "b"]. Keys that parse to 0 or less are skipped. If the
        // section is missing, the empty map is kept and returned from then on.
        if(hqMarketRules == null){
            hqMarketRules = new HashMap<>();
            JSONObject section = getCommonConfig().readSectionJSONObject("marketCodeMapRule");
            if(section == null){
                return hqMarketRules;
            }
            Set<Map.Entry<String, Object>> entries = section.entrySet();
            Iterator<Map.Entry<String, Object>> iterator = entries.iterator();
            while (iterator.hasNext()){
                Map.Entry<String, Object> next = iterator.next();
                String key = next.getKey();
                int hqMarket = PbSTD.StringToInt(key);
                if (hqMarket > 0){
                    // A non-string value throws ClassCastException. split always returns at least
                    // one element, so a value of "" is stored as [""].
                    String rule = (String) next.getValue();
                    String[] rules = rule.split(",");
                    if(rules != null && rules.length > 0 ) {
                        hqMarketRules.put(key, rules);
                    }
                }
            }
        }
        return hqMarketRules;
    }

    /**
     * 是否需要弹出定位权限提示
     */
    public  boolean needLocationAlert(){
        // The default is "1", so the alert is requested unless another value is configured;
        // TextUtils.equals also accepts a null argument.
        return TextUtils.equals("1", getCommonConfig().readFieldString("chuanTouJianGuan", "needLocationAlert", "1"));
    }

    // 获取定位权限的弹框提示信息
    public String getLocationAlertMsg(){
        return getCommonConfig().readFieldString("chuanTouJianGuan", "locationAlertMsg", "为了保证您的正常使用，根据证监会加强期货市场监管的要求，需要在接入交易时采集您的位置信息。");
    }

    // 是否需要获取手机电话状态的权限（android）
    public String needPhoneStateAlert() {
        // Returned as text, "1" by default, unlike needLocationAlert, which returns a boolean.
        return getCommonConfig().readFieldString("chuanTouJianGuan", "needPhoneStateAlert", "1");
    }
    // 获取用户手机设备信息的弹框提示信息（android）
    public String getPhoneStateAlertMsg(){
        return getCommonConfig().readFieldString("chuanTouJianGuan", "phoneStateAlertMsg", "为了保证您的正常使用，根据证监会加强期货市场监管的要求，需要在接入交易时使用手机电话权限来采集手机设备信息。");
    }

    // 需要根据账号来选择交易服务器
    public boolean needSelectServByAcc() {
        // Any positive SelectServByAcc enables this; the default 0 leaves it off.
        return getStockOptionConfig().readSectionInt("SelectServByAcc", 0) > 0 ;
    }
    // 默认使用的服务器组
    public String getIPV4Address() {
        // The ipv4 and ipv6 entries under common.ipServiceSearch default to "".
        return getCommonConfig().readFieldString("ipServiceSearch", "ipv4", "");
    }

    // 默认使用的服务器组
    public String getIPV6Address() {
        return getCommonConfig().readFieldString("ipServiceSearch", "ipv6", "");
    }

    // IP变化时调用超时次数
    public int getIPAddressTimeOut(){
        // iptimeout defaults to 3.
        return getCommonConfig().readFieldInt("ipServiceSearch", "iptimeout", 3);
    }

    /**
     * 重新加载交易配置
     */
    public void reloadConfig(){
        // Passes the same file name to PbConfigBaseJson. The section wrappers and derived caches
        // held in this class are kept, so getters backed by them still return the earlier values.
        super.reloadConfig("PbTradeConfig.json");
    }

    public void setupTradeMarket(JSONObject jsonTradeMarket){
        // Expects the trademarket value as JSON text and replaces the trademarket section inside
        // the common wrapper with the parsed object; it returns without change when the key is
        // missing. allTradeMarkets, tradeMarketByHqMarket and hqMarketsByTradeMarket are not
        // cleared here, so getters that already filled them keep returning the older data.
        String trademarkName = jsonTradeMarket.getAsString("trademarket");
        if(trademarkName == null){
            return;
        }
        // Text that does not parse to a JSON object fails at this cast.
        JSONObject section = (JSONObject) JSONValue.parse(trademarkName);
        getCommonConfig().putSectionJSONObject("trademarket",section);
    }
}
