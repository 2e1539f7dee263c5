/*
 * Parses a market-menu XML from the app's files directory into PbCUserMarket objects and derives
 * lookup tables from them. initHqMarket must run first: it calls loadSettingXml, which walks the
 * pull-parser events building each pbmarket, its MenuName menus and each menu's Rule entries. It
 * then gathers the rules into ruleList, maps each market id to a server type and fills each
 * market's mMarketIdList. ruleTypes, keyed "marketId_code", is filled during parsing from rules
 * with a Type attribute and backs getRuleType. Before initHqMarket, getSettingList, getRuleList
 * and getMarketListWithServerType return null, while getMarketList returns an empty list.
 */
package com.galrero.pbkit.config.system;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

public class PbMarketHqConfig implements IPbMarketHqConfig {

    private static final String logTag = "PbMarketHqConfig";

    private Context context;
    private String marketType;
    private String hqMarketFilename;

    private ArrayList<PbCUserMarket> settingList;
    private ArrayList<PbCUserMarketMenuRule> ruleList;
    /**
     * Market id to server type, holding the first value seen for each market among rules not
     * marked as local code table.
     */
    private HashMap<String, String> marketServerTypes;

    /**
     * Replaced by the version attribute of the pbmarkets root tag when a file is parsed.
     */
    private String version = "1.0";
    /**
     * Maps "MarketID_Code" to the rule's Type attribute; later rules with the same key overwrite
     * earlier ones.
     */
    private HashMap<String, String> ruleTypes;

    private PbMarketHqConfig() {
    }

    public PbMarketHqConfig(Context context, String marketType, String hqMarketFilename) {
        this.context = context;
        this.marketType = marketType;
        this.hqMarketFilename = hqMarketFilename;
    }

    /**
     * 根据行情配置xml加载设置数据
     */
    private ArrayList<PbCUserMarket> loadSettingXml(String filename) {
        ArrayList<PbCUserMarket> settingList = null;
        ArrayList<PbCUserMarketMenuRule> ruleList = null;
        PbCUserMarket userMarket = null;
        InputStream input = null;
        try {
            if (null == this.context) {
                return null;
            }

            // The full path is the files directory, a "/", and the relative path PbGlobalData
            // builds for the file name.
            String strFullPath = context.getFilesDir().getAbsolutePath();
            strFullPath += "/";
            strFullPath += PbGlobalData.getInstance().getPbresConfPathWithFileName(filename);

            File changedFile = new File(strFullPath);
            if (changedFile.exists()) {

                input = new FileInputStream(changedFile);
            } else {
                // Caught just below and logged, which leaves input null for the parser step.
                throw new RuntimeException("file missing: \r\n" + strFullPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        PbCUserMarketMenu marketMenu = null;
        //将文件内容读入pullparse
        XmlPullParser pullParser = Xml.newPullParser(); // 由Android.util.Xml创建一个XmlPullParser实例
        try {
            pullParser.setInput(input, "UTF-8"); // 设置输入流 并指明编码方式
            int eventType = pullParser.getEventType();    //读完整个文档

            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:    //初始化settingList
                        // The result list is created on the first parser event, so it stays null
                        // only when parsing fails before that.
                        if (null == settingList) {
                            settingList = new ArrayList<>();
                            settingList.clear();
                        }
                        break;

                    case XmlPullParser.START_TAG: //初始化userMarket和data
                        String tagName = pullParser.getName();

                        if (tagName.equalsIgnoreCase("pbmarkets")) {
                            this.version = pullParser.getAttributeValue(null, "version");
                        } else if (tagName.equalsIgnoreCase("pbmarket")) {
                            String name = pullParser.getAttributeValue(null, "name");
                            String id1 = pullParser.getAttributeValue(null, "id");
                            String id2 = pullParser.getAttributeValue(null, "id1");
                            String id3 = pullParser.getAttributeValue(null, "id2");
                            String id4 = pullParser.getAttributeValue(null, "id3");
                            String zsGroupCode = pullParser.getAttributeValue(null, "cd");
                            String serverType = pullParser.getAttributeValue(null, "serverType");

                            userMarket = new PbCUserMarket(name, id1, id2, id3, id4, zsGroupCode,
                                    new ArrayList<PbCUserMarketMenu>());
                            userMarket.mServerType = serverType;
                        } else if (null != userMarket) {
                            if (tagName.equalsIgnoreCase("image")) {
                                //去掉图片的扩展名
                                userMarket.NormalIcon = pullParser.getAttributeValue(null, "normal");
                                // The last four characters are cut whatever they are, so
                                // "home.png" becomes "home"; names of four characters or fewer are
                                // kept whole.
                                if (userMarket.NormalIcon.length() > 4) {
                                    userMarket.NormalIcon = userMarket.NormalIcon.substring(0, userMarket.NormalIcon.length() - 4);
                                }
                                userMarket.PressIcon = pullParser.getAttributeValue(null, "focus");
                                if (userMarket.PressIcon.length() > 4) {
                                    userMarket.PressIcon = userMarket.PressIcon.substring(0, userMarket.PressIcon.length() - 4);
                                }
                            } else if (tagName.equalsIgnoreCase("MenuName")) {
                                String title = pullParser.getAttributeValue(null, "title");
                                String zsGroupCode = pullParser.getAttributeValue(null, "zsGroupCode");
                                String breedCode = pullParser.getAttributeValue(null, "breedCode");

                                // A fresh rule list starts with each MenuName, so each Rule tag
                                // joins the list of the menu that opened most recently.
                                marketMenu = new PbCUserMarketMenu(title, zsGroupCode, breedCode, null);
                                ruleList = new ArrayList<>();
                            } else if (tagName.equalsIgnoreCase("Rule")) {
                                String category = pullParser.getAttributeValue(null, "Category");
                                String groupCode = pullParser.getAttributeValue(null, "GroupCode");
                                String marketId = pullParser.getAttributeValue(null, "MarketID");
                                String code = pullParser.getAttributeValue(null, "Code");
                                String type = pullParser.getAttributeValue(null, "Type");
                                String serverType = pullParser.getAttributeValue(null, "serverType");
                                // Only the exact value "1" marks a local code table rule.
                                boolean isLocalCodeTable = "1".equals(pullParser.getAttributeValue(null, "LocalCodeTable"));

                                if (!TextUtils.isEmpty(type)) {
                                    if (null == ruleTypes) {
                                        ruleTypes = new HashMap<>();
                                    }
                                    // For MarketID "10" and Code "IF" the key is "10_IF";
                                    // getRuleType builds the same form from its arguments.
                                    String key = marketId + "_" + code;
                                    ruleTypes.put(key, type);
                                }

                                PbCUserMarketMenuRule rule = new PbCUserMarketMenuRule(category, groupCode, marketId, code, type);
                                rule.isLocalCodeTable = isLocalCodeTable;
                                //rule自己的serverType
                                rule.mServerType = serverType;

                                ruleList.add(rule);
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG: //结束data和userMarket的读取
                        // Closing Rules hands the collected rules to the menu, closing MenuName
                        // adds the menu unless an equal one is already there, and closing pbmarket
                        // adds the market to the result.
                        if (pullParser.getName().equalsIgnoreCase("Rules")) {
                            marketMenu.setUserMarketMenuRules(ruleList);
                        } else if (pullParser.getName().equalsIgnoreCase("MenuName")) {
                            if (!userMarket.getMarketMenuList().contains(marketMenu)) {
                                userMarket.getMarketMenuList().add(marketMenu);
                            }
                        } else if (pullParser.getName().equalsIgnoreCase("pbmarket")) {
                            settingList.add(userMarket);
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();
            }
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Holds whatever was built before any error, so a parse failure can return a partial list.
        return settingList;
    }

    /**
     * @return 市场ID列表
     */
    @Override
    public ArrayList<String> getMarketList() {
        // Only markets that received a server type appear, so a market whose rules are all local
        // code table is left out.
        if (null != marketServerTypes) {
            Set<String> market = marketServerTypes.keySet();
            if (null != market) {
                return new ArrayList<>(market);
            }
        }
        return new ArrayList<>();
    }

    @Override
    public HashMap<String, String> getMarketListWithServerType() {
        return marketServerTypes;
    }

    /**
     * @return 规则列表
     */
    @Override
    public ArrayList<PbCUserMarketMenuRule> getRuleList() {
        return ruleList;
    }

    @Override
    public int getRuleType(int marketId, String code) {
        if (marketId > 0 && !TextUtils.isEmpty(code)) {
            String key = PbSTD.IntToString(marketId) + "_" + code;
            if (null != ruleTypes) {
                String type = ruleTypes.get(key);
                return PbSTD.StringToInt(type);
            }
        }
        return 0;
    }

    /**
     * 【行情模块】：所有新xml加载至setting列表当中
     */
    @Override
    public ArrayList<PbCUserMarket> getSettingList() {
        return settingList;
    }

    /**
     * 【行情模块】：加载行情相关配置，通过settinglist获取具体市场和规则
     */
    public void initHqMarket() {
        // Parsing adds to this map and does not clear it, so types from an earlier load stay
        // unless the same key is written again.
        if (null == ruleTypes) {
            ruleTypes = new HashMap<>();
        }
        // The setting list is replaced, while ruleList and marketServerTypes are emptied and
        // rebuilt from it below.
        settingList = loadSettingXml(hqMarketFilename);
        if (null == marketServerTypes) {
            marketServerTypes = new HashMap<>();
        }
        marketServerTypes.clear();

        if (null == ruleList) {
            ruleList = new ArrayList<PbCUserMarketMenuRule>();
        }
        ruleList.clear();
        if (null != settingList) {
            for (PbCUserMarket mk : settingList) {
                //重新初始化每个市场的marketId集合
                if (null == mk.mMarketIdList) {
                    mk.mMarketIdList = new HashSet<>();
                } else {
                    mk.mMarketIdList.clear();
                }
                String mkServerType = mk.mServerType;

                for (PbCUserMarketMenu menu : mk.getMarketMenuList()) {
                    for (PbCUserMarketMenuRule rule : menu.mRules) {

                        // Duplicate rules, by equals, are kept once across all markets and menus.
                        if (!ruleList.contains(rule)) {
                            ruleList.add(rule);
                        }

                        //market配置了serverType时优先使用market的，否则使用rule的
                        String serverType = rule.mServerType;
                        // A serverType on the pbmarket tag overrides the one on each of its rules.
                        if (!TextUtils.isEmpty(mkServerType)) {
                            serverType = mkServerType;
                        }

                        //每个市场只使用第一次配置的ServerType，本地码表除外
                        if (!marketServerTypes.containsKey(rule.mMarketID)) {
                            if (!rule.isLocalCodeTable) {
                                marketServerTypes.put(rule.mMarketID, serverType);
                            }
                        }

                        //每个自定义市场各自的marketId集合
                        mk.mMarketIdList.add(String.valueOf(rule.mMarketID));
                    }
                }
            }
        }
    }
}
