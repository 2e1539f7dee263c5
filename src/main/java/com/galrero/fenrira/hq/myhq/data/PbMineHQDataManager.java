/*
 * Keeps the user's chosen quote-market entries (PbMineHQModel items) next to the markets that can
 * be offered, and saves the choice as JSON in an app file. setContextAndData must run first. It
 * parses a default XML into two lists: every entry, and the checked entries. It then builds one
 * default list per market category from configuration beans, gated by isHQSupport flags, and
 * merges them into allDefaultMarkets. getMineHQUserSettingInfos loads the saved selection, or
 * falls back to the checked XML entries, and drops unsupported entries and entries whose id is
 * missing from the category defaults. rebuildUnselectedLists derives the not-yet-chosen defaults
 * per category, and saveMyHqSettingData writes a new selection and empties the in-memory lists.
 */
package com.galrero.fenrira.hq.myhq.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbBankConfigBean;
import com.galrero.pbkit.config.system.PbCommonConfigJson;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.config.system.PbGoldConfigBean;
import com.galrero.pbkit.config.system.PbOutsideConfigBean;
import com.galrero.pbkit.config.system.PbOutsideDelayConfigBean;
import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.pbkit.utils.PbEncodingUtils;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockMenuSettingData;
import com.galrero.uimanager.data.tools.PbKeyDefine;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.xmlpull.v1.XmlPullParser;

/**
 * 我的行情设置数据管理类
 */
public class PbMineHQDataManager {
    /**
     * The single shared manager, created by getInstance on its first call and returned on every
     * later call.
     */
    private static PbMineHQDataManager instance;
    /**
     * Every pbmarket entry from the default XML, whether checked or not. The options loaders look
     * up their market id here, and isSelfHQSupport scans it.
     */
    private static ArrayList<PbMineHQModel> xmlMarkets;
    /**
     * Starts as "1.0" and is replaced by the version attribute of the XML's pbmarkets tag. A saved
     * selection file is accepted only when its version equals this value, and saveUserSelection
     * writes this value into the file.
     */
    private String version = "1.0";

    // 用户选择的品种
    private ArrayList<PbMineHQModel> userSelectedMarket;

    // 未选择的品种
    private ArrayList<PbMineHQModel> unSelectedMarketQH;     // 期货
    private ArrayList<PbMineHQModel> unSelectedMarketQHQQ;   // 期权
    private ArrayList<PbMineHQModel> unSelectedMarketGZQQ;   // 港指期权
    private ArrayList<PbMineHQModel> unSelectedMarketWP;     // 外盘
    private ArrayList<PbMineHQModel> unSelectedMarketWPDelay;     // 外盘延时行情
    private ArrayList<PbMineHQModel> unSelectedMarketGPQQ; // 股票期权
    private ArrayList<PbMineHQModel> unSelectedMarketGP;     // 股票
    private ArrayList<PbMineHQModel> unSelectedMarketGJS;    // 贵金属
    private ArrayList<PbMineHQModel> unSelectedMarketXH;    // 现货
    private ArrayList<PbMineHQModel> unSelectedMarketBank;    // 银行柜台
    /**
     * Like the other unSelected lists above, this is refilled by rebuildUnselectedLists as a copy
     * of its category's default list, minus the entries the user selected. saveMyHqSettingData
     * empties it.
     */
    private ArrayList<PbMineHQModel> unSelectedZX;

    // 默认品种和xml品种
    private static ArrayList<PbMineHQModel> defaultMarkets;
    /**
     * These category lists are static, but they are assigned only in initLists, which the
     * constructor runs. They stay null until getInstance has been called once, and later work on
     * the same list objects.
     */
    private static ArrayList<PbMineHQModel> defaultMarketQH;     // 期货
    private static ArrayList<PbMineHQModel> defaultMarketQHQQ;   // 期权
    private static ArrayList<PbMineHQModel> defaultMarketGZQQ;   // 港指期权
    private static ArrayList<PbMineHQModel> defaultMarketWP;     // 外盘
    private static ArrayList<PbMineHQModel> defaultMarketWPDelay;     // 外盘延时行情
    private static ArrayList<PbMineHQModel> defaultMarketGPQQ; // 股票期权
    private static ArrayList<PbMineHQModel> defaultMarketGP;     // 股票
    private static ArrayList<PbMineHQModel> defaultMarketGJS;    // 贵金属
    private static ArrayList<PbMineHQModel> defaultMarketXH;    // 现货
    private static ArrayList<PbMineHQModel> defaultMarketBank;    // 银行柜台
    private static ArrayList<PbMineHQModel> defaultZX;
    /**
     * The concatenation of all category default lists. removeSelectionsNotInDefaults uses it to
     * decide, by id, whether a selected entry is still offered.
     */
    private ArrayList<PbMineHQModel> allDefaultMarkets;
    /**
     * Set by setContextAndData. Without it, readUserSelection and parseDefaultTitleXml return
     * null, so no saved or XML data is loaded.
     */
    private Context context;

    /**
     * Each static getter returns the live internal list, not a copy, so a caller that changes it
     * changes the manager's defaults. Each getter returns null before the first getInstance call.
     */
    public static ArrayList<PbMineHQModel> getDefaultMarketBank() {
        return defaultMarketBank;
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketGJS() {
        return defaultMarketGJS;
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketGP() {
        return defaultMarketGP;
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketGPQQ() {
        return defaultMarketGPQQ;
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketGZQQ() {
        return defaultMarketGZQQ;
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketQH() {
        return defaultMarketQH;
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketQHQQ() {
        return defaultMarketQHQQ;
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketWP() {
        return defaultMarketWP;
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketWPDelay() {
        return defaultMarketWPDelay;
    }

    public static ArrayList<PbMineHQModel> getDefaultMarketXH() {
        return defaultMarketXH;
    }

    public static ArrayList<PbMineHQModel> getDefaultZX() {
        return defaultZX;
    }

    /**
     * Only allocates empty lists. No file or configuration is read until setContextAndData is
     * called.
     */
    private PbMineHQDataManager() {
        initLists();
    }

    /**
     * Lazily creates the instance on first use. Every later call returns that same object and its
     * accumulated state.
     */
    public static PbMineHQDataManager getInstance() {
        if (instance == null) {
            instance = new PbMineHQDataManager();
        }
        return instance;
    }

    /**
     * 从文件读取用户选择的品种
     */
    private ArrayList<PbMineHQModel> readUserSelection() {
        ArrayList<PbMineHQModel> userSettingMarkets;
        // With no context there is no file access, so the caller sees the same null as for a
        // missing or invalid file.
        if (context == null) {
            return null;
        }

        PbFileService fileOper = new PbFileService(context);
        // A negative size is treated as the file not existing. This is the normal first-run case,
        // and getMineHQUserSettingInfos then falls back to the XML defaults.
        int iFileSize = fileOper.getFileSize("PbMineHQUserSelectTitle.json");
        if (iFileSize < 0) {
            return null;
        }

        // The buffer is one byte longer than the reported size, so the full file content fits in
        // it.
        byte[] fileBuf = new byte[iFileSize + 1];
        iFileSize = fileOper.readFile("PbMineHQUserSelectTitle.json", fileBuf);
        if (iFileSize == -1) {
            return null;// 读文件失败
        }

        // The saved content is decoded as UTF-8, which matches the bytes written by
        // saveUserSelection.
        String s = PbEncodingUtils.getString(fileBuf, "UTF-8");

        try {
            JSONObject readSettingJson = (JSONObject) JSONValue.parse(s);
            if (readSettingJson == null) {
                return null;
            }
            String markets = readSettingJson.getAsString("pbmarkets");
            String count = readSettingJson.getAsString("count");
            String settingJsonVer = readSettingJson.getAsString("version");
            // Both keys must be present, although count is never compared with the number of array
            // entries. Its value is ignored beyond this presence check.
            if (count == null || markets == null) { //数据不正确
                return null;
            }

            if (settingJsonVer == null || settingJsonVer.isEmpty()) {
                return null;
            }
            // A file written under a different XML version is discarded (null). For example, a
            // file saved with "1.0" is rejected after the XML declares version "2.0", and the
            // caller then rewrites the defaults.
            if (!settingJsonVer.equalsIgnoreCase(version)) {
                return null;
            }

            // pbmarkets holds the array as a JSON string inside the outer object, so it needs a
            // second parse. saveUserSelection writes it in this nested form.
            JSONArray marketsArrayJson = (JSONArray) JSONValue.parse(markets);
            if (marketsArrayJson == null) {
                return null;
            }

            userSettingMarkets = new ArrayList<>();
            for (int i = 0; i < marketsArrayJson.size(); i++) {
                JSONObject marketInfo = (JSONObject) marketsArrayJson.get(i);
                PbMineHQModel data = new PbMineHQModel();
                data.marketName = marketInfo.getAsString("name");
                data.shortName = marketInfo.getAsString("shortName");

                // Each name falls back to the other, so an entry that stores only one of the two
                // still gets both display fields set.
                if (TextUtils.isEmpty(data.shortName)) {
                    data.shortName = data.marketName;
                }
                if (TextUtils.isEmpty(data.marketName)) {
                    data.marketName = data.shortName;
                }
                // id and hqTitleType are stored as strings and converted through
                // PbSTD.StringToValue, then narrowed to int.
                data.id = (int) PbSTD.StringToValue(marketInfo.getAsString("id"));
                data.hqType = (int) PbSTD.StringToValue(marketInfo.getAsString("hqTitleType"));
                userSettingMarkets.add(data);
            }
            return userSettingMarkets;

        } catch (Exception ignored) {

        }
        // Any parse or cast failure, such as an array element that is not an object, lands here
        // and is reported as null. An empty but valid array instead returns an empty list, which
        // the caller treats the same as null.
        return null;
    }

    private void initLists() {
        // Assigns the static default lists as well as the instance lists. Each new instance
        // replaces the static lists that earlier static getter results referred to.
        xmlMarkets = new ArrayList<>();

        defaultMarkets = new ArrayList<>();     // 默认的品种
        defaultMarketQH = new ArrayList<>();    // 默认的期货
        defaultMarketQHQQ = new ArrayList<>();  // 默认的期权
        defaultMarketGZQQ = new ArrayList<>();   // 港指期权
        defaultMarketWP = new ArrayList<>();    // 默认的外盘
        defaultMarketWPDelay = new ArrayList<>();    // 默认外盘延时行情
        defaultMarketGPQQ = new ArrayList<>(); // 默认的股票期权
        defaultMarketGP = new ArrayList<>();    // 默认的股票
        defaultMarketGJS = new ArrayList<>();   // 默认的贵金属
        defaultMarketXH = new ArrayList<>();    // 默认的现货
        defaultMarketBank = new ArrayList<>();    // 默认的银行柜台
        defaultZX = new ArrayList<>();          // 默认的自选
        allDefaultMarkets = new ArrayList<>();

        userSelectedMarket = new ArrayList<>();
        unSelectedMarketQH = new ArrayList<>();     // 未选择的期货
        unSelectedMarketQHQQ = new ArrayList<>();   // 未选择的期权
        unSelectedMarketGZQQ = new ArrayList<>();
        unSelectedMarketWP = new ArrayList<>();     // 未选择的外盘
        unSelectedMarketWPDelay = new ArrayList<>();     // 未选择的外盘延时行情
        unSelectedMarketGPQQ = new ArrayList<>(); // 未选择的股票期权
        unSelectedMarketGP = new ArrayList<>();     // 未选择的股票
        unSelectedMarketGJS = new ArrayList<>();    // 未选择的贵金属
        unSelectedMarketXH = new ArrayList<>();     // 未选择的现货
        unSelectedMarketBank = new ArrayList<>();     // 未选择的银行柜台
        unSelectedZX = new ArrayList<>();           // 未选择的自选
    }

    /**
     * 解析默认的品种的配置文件
     */
    private ArrayList<PbMineHQModel> parseDefaultTitleXml() {
        InputStream is = null;
        ArrayList<PbMineHQModel> listDatas = null;

        try {
            if (null == context) {
                return null;
            }

            // The XML is read from the app's files directory, under the relative path that
            // PbGlobalData builds for the configuration file name.
            String path = context.getFilesDir().getAbsolutePath() + "/";
            String fileName = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbMineHQDefaultTitle.xml");
            fileName = path + fileName;
            File f = new File(fileName);
            is = new FileInputStream(f);
        } catch (Exception e1) {
            // An open failure is only printed, and the stream stays null. The parse step below
            // then fails inside its own try, and the method returns whatever listDatas holds at
            // that moment.
            e1.printStackTrace();
        }

        PbMineHQModel data = null;
        PbMineHQModel xmlData = null;

        XmlPullParser parser = Xml.newPullParser();

        try {
            parser.setInput(is, "UTF-8");

            // Carries the checked state of the current pbmarket from its start tag to its end tag,
            // where it decides whether the entry goes into the returned list.
            boolean isSelect = false;
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // Both result lists are reset at document start. xmlMarkets is static, so
                        // this also discards entries from any earlier parse.
                        if (null == listDatas) {
                            listDatas = new ArrayList<PbMineHQModel>();
                        }

                        listDatas.clear();

                        if (null == xmlMarkets) {
                            xmlMarkets = new ArrayList<PbMineHQModel>();
                        }
                        xmlMarkets.clear();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // Tag names are compared ignoring case. Attributes are read without a
                        // namespace, and a missing id or type goes through PbSTD's string
                        // conversion.
                        if (name.equalsIgnoreCase("pbmarket")) {
                            String szName = parser.getAttributeValue(null, "name");
                            String szId = parser.getAttributeValue(null, "id");
                            String szhqTitleType = parser.getAttributeValue(null, "hqTitleType");
                            String szCheck = parser.getAttributeValue(null, "checked");
                            int iType = PbSTD.StringToInt(szhqTitleType);
                            int check = (int) PbSTD.StringToValue(szCheck);
                            // Only checked="1" counts as selected by default. Any other value, or
                            // a missing attribute, leaves the entry only in xmlMarkets.
                            isSelect = (check == 1);
                            if (isSelect) {
                                data = new PbMineHQModel();
                                data.shortName = szName;
                                data.marketName = szName;
                                data.id = PbSTD.StringToInt(szId);
                                data.hqType = iType;
                            }

                            // A second model is built for every entry regardless of checked. For
                            // example, <pbmarket name="A" id="5" hqTitleType="1" checked="0"/>
                            // adds A to xmlMarkets but not to the returned list.
                            xmlData = new PbMineHQModel();
                            xmlData.shortName = szName;
                            xmlData.marketName = szName;
                            xmlData.id = PbSTD.StringToInt(szId);
                            xmlData.hqType = iType;

                        } else if (name.equalsIgnoreCase("pbmarkets")) {
                            String szPbmarketsver = parser.getAttributeValue(null, "version");
                            // This replaces the version that saved selection files are checked
                            // against and written with.
                            version = szPbmarketsver;
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // Entries are appended when their closing tag is reached, so the two lists
                        // keep the XML's document order.
                        if (parser.getName().equalsIgnoreCase("pbmarket")) {
                            if (isSelect) {
                                listDatas.add(data);
                                data = null;
                            }
                            xmlMarkets.add(xmlData);
                            xmlData = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            // The stream is closed only when parsing reaches the end. An exception skips this
            // close.
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns null when there is no context or the document never started. Otherwise it
        // returns only the checked entries, possibly an empty list.
        return listDatas;
    }

    /**
     * 初始化默认的品种的配置文件
     */
    private void loadDefaultTitles() {
        // Refills defaultMarkets with the checked XML entries. These are used only as the fallback
        // selection in getMineHQUserSettingInfos.
        if (defaultMarkets != null) {
            defaultMarkets.clear();
        }

        ArrayList<PbMineHQModel> datas = parseDefaultTitleXml();
        if (datas != null) {
            defaultMarkets.addAll(datas);
        }
    }

    /**
     * 加载期权的品种
     */
    private void loadQhqqMarkets() {
        // Gated on flag "8", the same flag as futures. When it is unsupported, the method returns
        // before clearing, so the list keeps any earlier content.
        if (!PbGlobalData.getInstance().isHQSupport("8")) {
            return;
        }

        if (defaultMarketQHQQ != null) {
            defaultMarketQHQQ.clear();
        }

        PbMineHQModel data = new PbMineHQModel();
        data.marketName = "期权";
        data.shortName = "期权";
        data.id = PbKeyDefine.KEY_MARKET_QHQQ;
        data.hqType = 7;
        // Adds at most one entry: the first XML entry (checked or not) whose id is
        // KEY_MARKET_QHQQ. Because this reads xmlMarkets, parseDefaultTitleXml must have run
        // first.
        for (int i = 0; i < xmlMarkets.size(); i++) {
            PbMineHQModel _data = xmlMarkets.get(i);
            if (_data.id != data.id) {
                continue;
            }
            PbMineHQModel qhqqData = new PbMineHQModel();
            qhqqData.marketName = data.marketName;
            // The display name is fixed, but the short name comes from the XML entry, and hqType
            // is forced to 7 whatever the XML declared.
            qhqqData.shortName = _data.shortName;
            qhqqData.id = _data.id;
            qhqqData.hqType = 7;
            defaultMarketQHQQ.add(qhqqData);
            break;
        }
    }

    /**
     * 加载港指期权的品种
     */
    private void loadGzqqMarkets() {
        // Same pattern as loadQhqqMarkets, also gated on flag "8", but it looks up id 609 and
        // produces hqType 12.
        if (!PbGlobalData.getInstance().isHQSupport("8")) {
            return;
        }

        if (defaultMarketGZQQ != null) {
            defaultMarketGZQQ.clear();
        }

        PbMineHQModel data = new PbMineHQModel();
        data.marketName = "期权";
        data.shortName = "期权";
        data.id = 609;
        data.hqType = 12;
        for (int i = 0; i < xmlMarkets.size(); i++) {
            PbMineHQModel _data = xmlMarkets.get(i);
            if (_data.id != data.id) {
                continue;
            }
            PbMineHQModel qhqqData = new PbMineHQModel();
            qhqqData.marketName = data.marketName;
            qhqqData.shortName = _data.shortName;
            qhqqData.id = _data.id;
            qhqqData.hqType = 12;
            defaultMarketGZQQ.add(qhqqData);
            break;
        }
    }

    /**
     * 加载外盘行情的品种
     */
    private void loadWpMarkets() {
        // Foreign-market quotes need flag "9" and a waipan support value of "2" or "3", compared
        // ignoring case.
        if (!PbGlobalData.getInstance().isHQSupport("9")) {
            return;
        }

        String waipanSupport = PbCommonConfigJson.getInstance().gethqWaiPanSupport();
        if (TextUtils.isEmpty(waipanSupport)) {
            return;
        }

        if (!(waipanSupport.equalsIgnoreCase("2") || waipanSupport.equalsIgnoreCase("3"))) {
            return;
        }

        // 获取外盘行情品种
        ArrayList<PbMineHQModel> datasWp = new ArrayList<PbMineHQModel>();
        // When the bean's list has not been built yet, PbGlobalData is asked to build it, and the
        // list is then read again and iterated without a further null check.
        if (PbOutsideConfigBean.getInstance().getSettingList() == null) {
            PbGlobalData.getInstance().initWpHqSetting();
        }
        ArrayList<PbCUserMarket> mMarketSettings = PbOutsideConfigBean.getInstance().getSettingList();
        for (int i = 0; i < mMarketSettings.size(); i++) {
            PbMineHQModel data = new PbMineHQModel();
            data.marketName = mMarketSettings.get(i).mName;
            data.shortName = mMarketSettings.get(i).mName;
            data.id = (int) PbSTD.StringToValue(mMarketSettings.get(i).mIds);
            data.hqType = 3;
            datasWp.add(data);
        }

        if (defaultMarketWP != null) {
            defaultMarketWP.clear();
        }

        // Entries are collected in a temporary list and swapped in after clearing, so a failure
        // while building leaves the previous defaults unchanged.
        defaultMarketWP.addAll(datasWp);
    }

    /**
     * 加载外盘延时行情的品种
     */
    private void loadWpDelayMarkets() {
        if (!PbGlobalData.getInstance().isHQSupport("9")) {
            return;
        }

        String waipanDelaySupport = PbCommonConfigJson.getInstance().gethqWaiPanSupport();

        // Only the value "2" suppresses delayed quotes. With "3", both loadWpMarkets and this
        // method produce entries (hqType 3 and 14). With "2", only hqType 3 entries are produced.
        // With an empty or other value, only hqType 14 entries are produced.
        if (!TextUtils.isEmpty(waipanDelaySupport) && waipanDelaySupport.equalsIgnoreCase("2")) {
            return;
        }

        // 获取外盘延时行情品种
        ArrayList<PbMineHQModel> datasWpDelay = new ArrayList<PbMineHQModel>();
        if (PbOutsideDelayConfigBean.getInstance().getSettingList() == null) {
            PbGlobalData.getInstance().initWpHqSetting();
        }

        ArrayList<PbCUserMarket> mMarketSettings = PbOutsideDelayConfigBean.getInstance().getSettingList();
        for (int i = 0; i < mMarketSettings.size(); i++) {
            PbMineHQModel data = new PbMineHQModel();
            data.marketName = mMarketSettings.get(i).mName;
            data.shortName = mMarketSettings.get(i).mName;
            data.id = (int) PbSTD.StringToValue(mMarketSettings.get(i).mIds);
            data.hqType = 14;
            datasWpDelay.add(data);
        }

        if (defaultMarketWPDelay != null) {
            defaultMarketWPDelay.clear();
        }

        defaultMarketWPDelay.addAll(datasWpDelay);
    }

    /**
     * 加载股票行情品种
     */
    private void loadStockMarkets() {
        // Stocks load when either flag "0" or "5" is supported. isModelSupported uses the same
        // test for hqType 0.
        if (PbGlobalData.getInstance().isHQSupport("0")
                || PbGlobalData.getInstance().isHQSupport("5")) {

            ArrayList<PbStockMenuSettingData> datas = PbStockConfigBean.getInstance().getStockMenus();
            if (defaultMarketGP != null) {
                defaultMarketGP.clear();
            }
            if (datas != null) {
                for (PbStockMenuSettingData item : datas) {
                    // Only menu items marked checked become default stock markets. Unchecked items
                    // can neither be offered nor survive removeSelectionsNotInDefaults, unless
                    // another category has the same id.
                    if (!item.checked) {
                        continue;
                    }
                    int id = item.id;
                    String title = item.name;

                    PbMineHQModel data = new PbMineHQModel();
                    data.marketName = title;
                    data.shortName = title;
                    data.id = id;
                    data.hqType = 0;
                    defaultMarketGP.add(data);
                }
            } else {
                // With no stock menu configuration at all, six fixed stock sections are offered,
                // all with hqType 0.
                PbMineHQModel data = createMarketModel(PbKeyDefine.KEY_MARKET_STOCK_GaiLan, "证券概览", 0);
                defaultMarketGP.add(data);
                data = createMarketModel(PbKeyDefine.KEY_MARKET_STOCK_GeGu, "个股", 0);
                defaultMarketGP.add(data);
                data = createMarketModel(PbKeyDefine.KEY_MARKET_STOCK_ZhiShu, "指数", 0);
                defaultMarketGP.add(data);
                data = createMarketModel(PbKeyDefine.KEY_MARKET_STOCK_HangYe, "行业", 0);
                defaultMarketGP.add(data);
                data = createMarketModel(PbKeyDefine.KEY_MARKET_STOCK_DiQu, "地区", 0);
                defaultMarketGP.add(data);
                data = createMarketModel(PbKeyDefine.KEY_MARKET_STOCK_ZhuTi, "主题", 0);
                defaultMarketGP.add(data);
            }
        }
    }

    /**
     * 加载股票期权行情品种
     */
    private void loadGpqqMarkets() {
        // Gated on flag "6". It looks up KEY_MARKET_GPQQ in xmlMarkets and adds at most one hqType
        // 2 entry named "股票期权".
        if (!PbGlobalData.getInstance().isHQSupport("6")) {
            return;
        }

        if (defaultMarketGPQQ != null) {
            defaultMarketGPQQ.clear();
        }

        PbMineHQModel data = new PbMineHQModel();
        data.marketName = "股票期权";
        data.shortName = "股票期权";
        data.id = PbKeyDefine.KEY_MARKET_GPQQ;
        data.hqType = 2;
        for (int i = 0; i < xmlMarkets.size(); i++) {
            PbMineHQModel _data = xmlMarkets.get(i);
            if (_data.id != data.id) {
                continue;
            }
            PbMineHQModel gpqqData = new PbMineHQModel();
            gpqqData.marketName = data.marketName;
            gpqqData.shortName = _data.shortName;
            gpqqData.id = _data.id;
            gpqqData.hqType = 2;
            defaultMarketGPQQ.add(gpqqData);
            break;
        }
    }

    /**
     * 加载期货行情品种
     */
    private void loadQhMarkets() {
        // Futures need flag "8". Each configured market becomes an hqType 1 entry, with its id
        // parsed from the mIds string.
        if (!PbGlobalData.getInstance().isHQSupport("8")) {
            return;
        }

        // 获取期货行情品种
        ArrayList<PbMineHQModel> datas = new ArrayList<PbMineHQModel>();
        if (PbFuturesConfigBean.getInstance().getSettingList() == null) {
            PbGlobalData.getInstance().initQhHqSetting();
        }
        ArrayList<PbCUserMarket> mMarketSettings = PbFuturesConfigBean.getInstance().getSettingList();
        // Of the configuration-based loaders, this is the only one that rechecks for null after
        // the init call. It returns without touching the existing defaults.
        if (mMarketSettings == null) {
            return;
        }
        for (int i = 0; i < mMarketSettings.size(); i++) {
            PbMineHQModel data = new PbMineHQModel();
            data.marketName = mMarketSettings.get(i).mName;
            data.id = (int) PbSTD.StringToValue(mMarketSettings.get(i).mIds);
            data.shortName = mMarketSettings.get(i).mName;
            data.hqType = 1;
            datas.add(data);
        }

        if (defaultMarketQH != null) {
            defaultMarketQH.clear();
        }

        defaultMarketQH.addAll(datas);
    }

    /**
     * 加载贵金属行情品种
     */
    private void loadGjsMarkets() {
        // Precious metals need flag "7" and become hqType 5 entries, following the same
        // init-then-read pattern as loadQhMarkets.
        if (!PbGlobalData.getInstance().isHQSupport("7")) {
            return;
        }

        // 获取贵金属行情品种
        ArrayList<PbMineHQModel> datas = new ArrayList<PbMineHQModel>();
        if (PbGoldConfigBean.getInstance().getSettingList() == null) {
            PbGlobalData.getInstance().initGjsHqSetting();
        }
        ArrayList<PbCUserMarket> mMarketSettings = PbGoldConfigBean.getInstance().getSettingList();
        for (int i = 0; i < mMarketSettings.size(); i++) {
            PbMineHQModel data = new PbMineHQModel();
            data.marketName = mMarketSettings.get(i).mName;
            data.shortName = mMarketSettings.get(i).mName;
            data.id = (int) PbSTD.StringToValue(mMarketSettings.get(i).mIds);
            data.hqType = 5;
            datas.add(data);
        }

        if (defaultMarketGJS != null) {
            defaultMarketGJS.clear();
        }

        defaultMarketGJS.addAll(datas);
    }

    /**
     * 加载现货行情品种
     */
    private void loadXhMarkets() {
        // Spot markets need flag "10" and become hqType 4 entries.
        if (!PbGlobalData.getInstance().isHQSupport("10")) {
            return;
        }
        // 获取现货行情品种
        ArrayList<PbMineHQModel> datas = new ArrayList<PbMineHQModel>();
        if (PbSpotConfigBean.getInstance().getSettingList() == null) {
            PbGlobalData.getInstance().initXhHqSetting();
        }
        ArrayList<PbCUserMarket> mMarketSettings = PbSpotConfigBean.getInstance().getSettingList();
        for (int i = 0; i < mMarketSettings.size(); i++) {
            PbMineHQModel data = new PbMineHQModel();
            data.marketName = mMarketSettings.get(i).mName;
            data.shortName = mMarketSettings.get(i).mName;
            data.id = (int) PbSTD.StringToValue(mMarketSettings.get(i).mIds);
            data.hqType = 4;
            datas.add(data);
        }

        if (defaultMarketXH != null) {
            defaultMarketXH.clear();
        }

        defaultMarketXH.addAll(datas);
    }

    /**
     * 加载银行柜台行情品种
     */
    private void loadBankMarkets() {
        // Bank counter markets need flag "X". No init call is made for this bean, and each
        // configured market becomes an hqType 11 entry.
        if (!PbGlobalData.getInstance().isHQSupport("X")) {
            return;
        }

        // 获取银行柜台行情品种
        ArrayList<PbMineHQModel> datas = new ArrayList<PbMineHQModel>();
        ArrayList<PbCUserMarket> mMarketSettings = PbBankConfigBean.getInstance().getSettingList();
        for (int i = 0; i < mMarketSettings.size(); i++) {
            PbMineHQModel data = new PbMineHQModel();
            data.marketName = mMarketSettings.get(i).mName;
            data.shortName = mMarketSettings.get(i).mName;
            data.id = (int) PbSTD.StringToValue(mMarketSettings.get(i).mIds);
            data.hqType = 11;
            datas.add(data);
        }

        if (defaultMarketBank != null) {
            defaultMarketBank.clear();
        }

        defaultMarketBank.addAll(datas);
    }

    /**
     * 加载自选品种
     */
    private void loadZxMarkets() {

        // 获取自选品种
        ArrayList<PbMineHQModel> datas = new ArrayList<PbMineHQModel>();

        //自选
        PbMineHQModel data = new PbMineHQModel();
        // The watchlist entry is added with no support-flag check, so defaultZX always holds
        // exactly this one entry. Its marketName is not assigned here.
        data.hqType = 8;
        data.id = PbKeyDefine.KEY_MARKET_SELF;
        data.shortName = "自选";
        datas.add(data);

        if (defaultZX != null) {
            defaultZX.clear();
        }
        defaultZX.addAll(datas);
    }

    /**
     * 判断默认配置中是否包含自选品种
     */
    public boolean isSelfHQSupport() {

        // Looks at all XML entries, checked or not, so an unchecked hqType 8 entry still counts.
        for (int i = 0; i < xmlMarkets.size(); i++) {
            PbMineHQModel _item = xmlMarkets.get(i);
            if (_item.hqType == 8) {
                return true;
            }
        }

        return false;
    }

    /**
     * The order matters: loadDefaultTitles parses the XML that fills xmlMarkets and version, and
     * the options loaders inside collectAllDefaults read xmlMarkets.
     */
    public void setContextAndData(Context ctx) {
        context = ctx;
        // 加载默认品种
        loadDefaultTitles();
        // 获取所有默认品种
        collectAllDefaults();
    }

    /**
     * 获取默认加载的数据
     */
    private void collectAllDefaults() {
        // 加载期货行情品种
        loadQhMarkets();
        // 加载期货期权行情品种
        loadQhqqMarkets();

        // Hong Kong index options are loaded between the two option-style loaders, and they end up
        // in allDefaultMarkets in that position.
        loadGzqqMarkets();

        // 加载外盘行情
        loadWpMarkets();
        // 加载外盘延时行情
        loadWpDelayMarkets();
        // 加载股票期权
        loadGpqqMarkets();
        // 加载股票行情品种
        loadStockMarkets();
        // 加载贵金属行情品种
        loadGjsMarkets();
        // 加载现货行情品种
        loadXhMarkets();
        // 加载银行柜台品种
        loadBankMarkets();
        // 加载自选
        loadZxMarkets();

        // 将所有默认数据整合到一个数据块中
        allDefaultMarkets.addAll(defaultMarketQH);
        // Nothing clears allDefaultMarkets before these appends, so a repeated setContextAndData
        // appends another copy. It is only used for id membership tests, where repeated ids do not
        // change the outcome.
        allDefaultMarkets.addAll(defaultMarketQHQQ);
        allDefaultMarkets.addAll(defaultMarketGZQQ);
        allDefaultMarkets.addAll(defaultMarketWP);
        allDefaultMarkets.addAll(defaultMarketWPDelay);
        allDefaultMarkets.addAll(defaultMarketGPQQ);
        allDefaultMarkets.addAll(defaultMarketGP);
        allDefaultMarkets.addAll(defaultMarketGJS);
        allDefaultMarkets.addAll(defaultMarketXH);
        allDefaultMarkets.addAll(defaultMarketBank);
        allDefaultMarkets.addAll(defaultZX);
    }

    /**
     * 将用户的选择写入到文件
     */
    private void saveUserSelection() {
        // userSelectedMarket is assigned in initLists and never set to null in this class, so this
        // branch only logs.
        if (userSelectedMarket == null) {
            PbLog.e("MyHq_________", "writeMyHqSettingToFile Error!");
            return;
        }

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < userSelectedMarket.size(); i++) {
            PbMineHQModel _item = userSelectedMarket.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", _item.marketName);
            jsonObject.put("shortName", _item.shortName);
            // id and hqType are written as strings, which is the form readUserSelection converts
            // back with PbSTD.StringToValue.
            jsonObject.put("id", "" + _item.id);
            jsonObject.put("hqTitleType", "" + _item.hqType);
            jsonArray.add(jsonObject);
        }

        JSONObject jsonObject = new JSONObject();
        // The array is stored as a JSON string value, not a nested array, which is why the reader
        // parses pbmarkets a second time.
        jsonObject.put("pbmarkets", jsonArray.toJSONString());
        jsonObject.put("count", "" + jsonArray.size());
        jsonObject.put("version", version);

        String json = jsonObject.toString();

        // getBytes uses the platform default charset, which is UTF-8 on Android and so matches the
        // UTF-8 decoding in readUserSelection.
        byte[] buffer = json.getBytes();

        String fileName = "PbMineHQUserSelectTitle.json";
        PbFileService cFileServer = new PbFileService(context);
        try {
            // A write failure is only logged. The in-memory selection is unaffected, and the next
            // read finds the old file or none.
            cFileServer.saveToFile(fileName, buffer, buffer.length);
            PbLog.i("MyHq_________", "writeMyHqSettingToFile Success!");
        } catch (Exception e) {
            PbLog.e("MyHq_________", "writeMyHqSettingToFile Error!");
        }
    }

    /**
     * 获取用户定制的品种
     */
    public ArrayList<PbMineHQModel> getMineHQUserSettingInfos() {
        // A missing, invalid, version-mismatched or empty saved file all lead to the checked XML
        // entries being used.
        ArrayList<PbMineHQModel> data = readUserSelection();
        if (data == null || data.size() == 0) {
            userSelectedMarket.clear();
            // The fallback is saved before filtering, so the file can keep entries that the two
            // filters below remove from the in-memory list.
            userSelectedMarket.addAll(defaultMarkets);

            // 将数据写入到文件中
            saveUserSelection();
        } else {
            userSelectedMarket.clear();
            userSelectedMarket.addAll(data);
        }

        // 判断用户选择的品种是否支持，若不支持则将其移除
        removeUnsupportedSelections();

        // 判断用户选择的品种是否存在于默认品种中，若不存在则移除
        // 以id作为判断依据
        removeSelectionsNotInDefaults();

        return userSelectedMarket;
    }

    /**
     * Builds a model whose marketName and shortName are both the given name. loadStockMarkets uses
     * it for the fixed stock sections.
     */
    private PbMineHQModel createMarketModel(int id, String name, int type) {
        PbMineHQModel data = new PbMineHQModel();
        data.marketName = name;
        data.shortName = name;
        data.id = id;
        data.hqType = type;
        return data;
    }

    private void removeUnsupportedSelections() {
        if (userSelectedMarket == null || userSelectedMarket.isEmpty()) {
            return;
        }
        // The loop runs backwards so that removing index i does not shift entries that have not
        // been visited yet.
        for (int i = userSelectedMarket.size() - 1; i >= 0; i--) {
            PbMineHQModel selected = userSelectedMarket.get(i);
            if (!isModelSupported(selected)) {
                userSelectedMarket.remove(i);
            }
        }
        // Only one of hqType 12, 7 or 2 may stay, and the backward scan keeps the last one in list
        // order. For example, [A(7), B(1), C(2)] becomes [B, C]: C is kept first, B is skipped,
        // and A is removed.
        boolean special = false;//特殊部分只有一个
        for (int i = userSelectedMarket.size() - 1; i >= 0; i--) {
            PbMineHQModel selected = userSelectedMarket.get(i);
            int type = selected.hqType;
            // 港指期权、期权、股票期权
            if (!(type == 12 ||
                    type == 7 ||
                    type == 2)) {
                continue;
            }
            if (!special) {
                special = true;
            } else {
                userSelectedMarket.remove(i);
            }
        }
    }

    /**
     * Types not listed here (8, 11, 12 and any unknown value) are always treated as supported.
     * Type 0 checks "0" or "5", in the same way loadStockMarkets does.
     */
    private boolean isModelSupported(PbMineHQModel model) {
        switch (model.hqType) {
            case 7: // 期权
                return PbGlobalData.getInstance().isHQSupport("8");
            case 2: // 股票期权
                return PbGlobalData.getInstance().isHQSupport("6");
            // Mirrors the loadWpDelayMarkets gate: flag "9" is required, and the entry is
            // supported unless the waipan value is exactly "2".
            case 14: { // 外盘延时行情
                boolean wpDelaySupport = PbGlobalData.getInstance().isHQSupport("9");
                if (!wpDelaySupport) {
                    return false;
                }
                String wpHqSupport = PbCommonConfigJson.getInstance().gethqWaiPanSupport();
                if (TextUtils.isEmpty(wpHqSupport) || !wpHqSupport.equalsIgnoreCase("2")) {
                    return true;
                }
                return false;
            }
            // Mirrors the loadWpMarkets gate: flag "9" is required, plus a waipan value of "2" or
            // "3".
            case 3: { // 外盘
                boolean waipanSupport = PbGlobalData.getInstance().isHQSupport("9");
                if (!waipanSupport) {
                    return false;
                }
                String mWaiPanSupport = PbCommonConfigJson.getInstance().gethqWaiPanSupport();
                if (TextUtils.isEmpty(mWaiPanSupport)) {
                    return false;
                }
                return mWaiPanSupport.equalsIgnoreCase("2") || mWaiPanSupport.equalsIgnoreCase("3");
            }
            case 1: // 期货
                return PbGlobalData.getInstance().isHQSupport("8");
            case 5: // 贵金属
                return PbGlobalData.getInstance().isHQSupport("7");
            case 4: // 现货
                return PbGlobalData.getInstance().isHQSupport("10");
            case 0: // 股票
                return PbGlobalData.getInstance().isHQSupport("0")
                        || PbGlobalData.getInstance().isHQSupport("5");
        }
        return true;
    }

    private void removeSelectionsNotInDefaults() {
        // Matching uses only the id. A selected entry is kept if any category default shares its
        // id, even one with a different hqType.
        if (userSelectedMarket == null || allDefaultMarkets == null) {
            return;
        }

        Iterator<PbMineHQModel> iterator = userSelectedMarket.iterator();
        while (iterator.hasNext()) {
            PbMineHQModel item = iterator.next();
            boolean exists = false;
            for (PbMineHQModel _selectable : allDefaultMarkets) {
                // Stops at the first id match, so each selected entry costs at most one pass over
                // allDefaultMarkets.
                if (item.id == _selectable.id) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                iterator.remove();
            }
        }
    }

    /**
     * 获取未选择的品种，用于界面展示使用
     */
    private void rebuildUnselectedLists() {
        // Depends on userSelectedMarket already being filled, which is why initMyHqSettingData
        // calls getMineHQUserSettingInfos first.
        unSelectedMarketQH.clear();
        unSelectedMarketQHQQ.clear();
        unSelectedMarketGZQQ.clear();
        unSelectedMarketWP.clear();
        unSelectedMarketWPDelay.clear();
        unSelectedMarketGP.clear();
        unSelectedMarketGPQQ.clear();
        unSelectedMarketGJS.clear();
        unSelectedMarketXH.clear();
        unSelectedMarketBank.clear();
        unSelectedZX.clear();

        unSelectedMarketQH.addAll(defaultMarketQH);
        unSelectedMarketQHQQ.addAll(defaultMarketQHQQ);
        unSelectedMarketGZQQ.addAll(defaultMarketGZQQ);
        unSelectedMarketWP.addAll(defaultMarketWP);
        unSelectedMarketWPDelay.addAll(defaultMarketWPDelay);
        unSelectedMarketGP.addAll(defaultMarketGP);
        unSelectedMarketGPQQ.addAll(defaultMarketGPQQ);
        unSelectedMarketGJS.addAll(defaultMarketGJS);
        unSelectedMarketXH.addAll(defaultMarketXH);
        unSelectedMarketBank.addAll(defaultMarketBank);
        unSelectedZX.addAll(defaultZX);

        // The list each selection is removed from is chosen by its hqType. An hqType that has no
        // case here is ignored.
        for (int i = 0; i < userSelectedMarket.size(); i++) {
            PbMineHQModel data = userSelectedMarket.get(i);
            switch (data.hqType) {
                case 8: // 自选
                    // Each selection removes at most one entry, the last one in the list with an
                    // equal id. For example, default futures with ids [10, 20, 30] and a selected
                    // hqType 1 entry with id 20 leave [10, 30].
                    for (int index = unSelectedZX.size() - 1; index >= 0; index--) {
                        if (unSelectedZX.get(index).id == data.id) {
                            unSelectedZX.remove(index);
                            break;
                        }
                    }
                    break;
                case 1: // 期货
                    for (int index = unSelectedMarketQH.size() - 1; index >= 0; index--) {
                        if (unSelectedMarketQH.get(index).id == data.id) {
                            unSelectedMarketQH.remove(index);
                            break;
                        }
                    }
                    break;
                case 7: // 期权
                    for (int index = unSelectedMarketQHQQ.size() - 1; index >= 0; index--) {
                        if (unSelectedMarketQHQQ.get(index).id == data.id) {
                            unSelectedMarketQHQQ.remove(index);
                            break;
                        }
                    }
                    break;
                case 12: // 港指期权
                    for (int index = unSelectedMarketGZQQ.size() - 1; index >= 0; index--) {
                        if (unSelectedMarketGZQQ.get(index).id == data.id) {
                            unSelectedMarketGZQQ.remove(index);
                            break;
                        }
                    }
                    break;
                case 14: // 外盘延时行情
                    for (int index = unSelectedMarketWPDelay.size() - 1; index >= 0; index--) {
                        if (unSelectedMarketWPDelay.get(index).id == data.id) {
                            unSelectedMarketWPDelay.remove(index);
                            break;
                        }
                    }
                    break;
                case 3: // 外盘
                    for (int index = unSelectedMarketWP.size() - 1; index >= 0; index--) {
                        if (unSelectedMarketWP.get(index).id == data.id) {
                            unSelectedMarketWP.remove(index);
                            break;
                        }
                    }
                    break;
                case 0: // 股票
                    for (int index = unSelectedMarketGP.size() - 1; index >= 0; index--) {
                        if (unSelectedMarketGP.get(index).id == data.id) {
                            unSelectedMarketGP.remove(index);
                            break;
                        }
                    }
                    break;
                case 2: // 股票期权
                    for (int index = unSelectedMarketGPQQ.size() - 1; index >= 0; index--) {
                        if (unSelectedMarketGPQQ.get(index).id == data.id) {
                            unSelectedMarketGPQQ.remove(index);
                            break;
                        }
                    }
                    break;
                case 5: // 贵金属
                    for (int index = unSelectedMarketGJS.size() - 1; index >= 0; index--) {
                        if (unSelectedMarketGJS.get(index).id == data.id) {
                            unSelectedMarketGJS.remove(index);
                            break;
                        }
                    }
                    break;
                case 4: // 现货
                    for (int index = unSelectedMarketXH.size() - 1; index >= 0; index--) {
                        if (unSelectedMarketXH.get(index).id == data.id) {
                            unSelectedMarketXH.remove(index);
                            break;
                        }
                    }
                    break;
                case 11: // 银行柜台
                    for (int index = unSelectedMarketBank.size() - 1; index >= 0; index--) {
                        if (unSelectedMarketBank.get(index).id == data.id) {
                            unSelectedMarketBank.remove(index);
                            break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 获取未选择的品种（自选）
     */
    public ArrayList<PbMineHQModel> getUnSelectedZX() {
        // This getter and the ones below return the live internal lists, so changes made by
        // callers are seen by the manager and by later rebuilds.
        return unSelectedZX;
    }

    /**
     * 判断用户是否已经选择自选品种
     */
    public boolean isUserSelectZX() {
        // True when the current in-memory selection contains any hqType 8 entry. It returns false
        // after saveMyHqSettingData has cleared the selection.
        for (PbMineHQModel item : userSelectedMarket) {
            if (item.hqType == 8) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取已选择的品种
     */
    public ArrayList<PbMineHQModel> getUserSelectedMarket() {
        // Empty until getMineHQUserSettingInfos or initMyHqSettingData has run, and again after a
        // save.
        return userSelectedMarket;
    }

    /**
     * 获取未选择的期货品种
     */
    public ArrayList<PbMineHQModel> getUnSelectedMarketQH() {
        return unSelectedMarketQH;
    }

    /**
     * 获取未选择的期权品种
     */
    public ArrayList<PbMineHQModel> getUnSelectedMarketQHQQ() {
        return unSelectedMarketQHQQ;
    }

    public ArrayList<PbMineHQModel> getUnSelectedMarketGZQQ() {
        return unSelectedMarketGZQQ;
    }

    /**
     * 获取未选择的外盘品种
     */
    public ArrayList<PbMineHQModel> getUnSelectedMarketWP() {
        return unSelectedMarketWP;
    }

    /**
     * 获取未选择的外盘延时行情品种
     */
    public ArrayList<PbMineHQModel> getUnSelectedMarketWPDelay() {
        return unSelectedMarketWPDelay;
    }

    /**
     * 获取未选择的股票期权品种
     */
    public ArrayList<PbMineHQModel> getUnSelectedMarketGPQQ() {
        return unSelectedMarketGPQQ;
    }

    /**
     * 获取未选择的股票品种
     */
    public ArrayList<PbMineHQModel> getUnSelectedMarketGP() {
        return unSelectedMarketGP;
    }

    /**
     * 获取未选择的贵金属品种
     */
    public ArrayList<PbMineHQModel> getUnSelectedMarketGJS() {
        return unSelectedMarketGJS;
    }

    /**
     * 获取未选择的现货品种
     */
    public ArrayList<PbMineHQModel> getUnSelectedMarketXH() {
        return unSelectedMarketXH;
    }

    /**
     * 获取未选择的银行柜台品种
     */
    public ArrayList<PbMineHQModel> getUnSelectedMarketBank() {
        return unSelectedMarketBank;
    }

    /**
     * Loads and filters the selection first, then derives the unselected lists from it. Running
     * these in the reverse order would leave the unselected lists equal to the full defaults.
     */
    public void initMyHqSettingData() {
        getMineHQUserSettingInfos();
        rebuildUnselectedLists();

    }

    /**
     * 保存的用户的选择的品种，并清空已选择和未选择的列表
     */
    public void saveMyHqSettingData(ArrayList<PbMineHQModel> datas) {
        // datas must not be null, since addAll on null throws NullPointerException. The entries
        // are written as given, without the support or defaults filtering.
        userSelectedMarket.clear();
        userSelectedMarket.addAll(datas);

        // 保存数据
        saveUserSelection();

        // 重置已选择和未选择的列表
        userSelectedMarket.clear();
        // After saving, every selected and unselected list is left empty until initMyHqSettingData
        // reloads them from the file.
        unSelectedZX.clear();
        unSelectedMarketQH.clear();
        unSelectedMarketQHQQ.clear();
        unSelectedMarketGZQQ.clear();
        unSelectedMarketWP.clear();
        unSelectedMarketWPDelay.clear();
        unSelectedMarketGPQQ.clear();
        unSelectedMarketGP.clear();
        unSelectedMarketGJS.clear();
        unSelectedMarketXH.clear();
        unSelectedMarketBank.clear();
    }
}
