/*
 * Holds the stock configuration as a lazily created singleton. The constructor passes market type
 * "0" and the stock file names to the base builder and allocates five empty index lists.
 * initSettings fills those lists from PbHQZhiShu.ini and then builds the stock menu tree from an
 * XML file. Before initSettings runs, the index lists are empty and getStockMenus returns null.
 * The markets for quote type "0" are taken from the global login settings and cached on first use.
 */
package com.galrero.pbkit.config.system;

import android.util.Xml;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLogintMarkets;
import com.galrero.uimanager.data.PbStockMenuPlateData;
import com.galrero.uimanager.data.PbStockMenuSettingData;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Description:股票配置信息类
 *
 */
public class PbStockConfigBean extends PbBaseMarketConfigBean {
    /**
     * Created by the first getInstance call; the constructor is private, so no other instance is
     * made here.
     */
    private static PbStockConfigBean instance ;

    /**
     * The five index lists are allocated once in the constructor and refilled in place, so a list
     * already returned by a getter shows the reloaded content.
     */
    public ArrayList<PbCodeInfo> mHSZhiShuArray;//沪深指数
    public ArrayList<PbCodeInfo> mGNZhiSZArray;//上证指数
    public ArrayList<PbCodeInfo> mGNZhiShengZArray;//深证指数
    public ArrayList<PbCodeInfo> mGNZhiGZQHArray;//股指期货
    public ArrayList<PbCodeInfo> mGuZhiQQArray;//全球指数
    /**
     * Null until the first getGPHQMarketFromMainCfg call, then cached even when empty.
     */
    private ArrayList<String> gpHqMarkets=null;
    /**
     * Null until loadStockMenus reaches the start of the XML document; later loads clear and reuse
     * the same list.
     */
    private ArrayList<PbStockMenuSettingData> stockMenus=null;//股票分类

    public static PbStockConfigBean getInstance(){
        if (instance == null) {
            instance = new PbStockConfigBean();
        }
        return instance;
    }

    private PbStockConfigBean() {
        // Market type "0" is the same quote type that getGPHQMarketFromMainCfg looks for in the
        // login settings.
        Builder builder = new Builder()
                .marketType("0")
                .hqMarketFilename("PbStockAloneMarket.xml")
                .titleSettingFilename("PbStockAloneTitleSetting.xml")
                .userTitleSettingFilename("PbStockAloneTitleSetting.dat")
                .titleConfigPrefKey("gpconfigpref");
        build(builder);
        mHSZhiShuArray = new ArrayList<>(4);
        mGNZhiSZArray = new ArrayList<>(4);
        mGNZhiShengZArray = new ArrayList<>(4);
        mGNZhiGZQHArray = new ArrayList<>(4);
        mGuZhiQQArray = new ArrayList<>(4);
    }

    public ArrayList<PbCodeInfo> getHSZhiShuArray(){
        return mHSZhiShuArray;
    }

    public ArrayList<PbCodeInfo> getGZZhiSZArray(){
        return mGNZhiSZArray;
    }

    public ArrayList<PbCodeInfo> getGNZhiShengZArray(){
        return mGNZhiShengZArray;
    }

    public ArrayList<PbCodeInfo> getGNZhiGZQHArray(){
        return mGNZhiGZQHArray;
    }

    public ArrayList<PbCodeInfo> getGuZhiQQArray(){
        return mGuZhiQQArray;
    }

    /**
     * 从主配置中获取股票行情市场
     */
    public ArrayList<String> getGPHQMarketFromMainCfg(){
        // Only the first login entry whose quote type equals "0" (ignoring case) contributes
        // markets; the break skips any later match. If no entry matches, the empty list is cached
        // and is never rebuilt.
        if (gpHqMarkets == null){
            gpHqMarkets = new ArrayList<>();
            ArrayList<PbLogintMarkets> arrayList = PbGlobalData.getInstance().getSupportLoginType();
            for (int i=0; i<arrayList.size(); i++){
                PbLogintMarkets lm = arrayList.get(i);
                if (lm.getSupportHQType().equalsIgnoreCase("0")){
                    gpHqMarkets.addAll(lm.getMarkets());
                    break;
                }
            }
        }
        return gpHqMarkets;
    }

    //获取股票菜单配置
    public ArrayList<PbStockMenuSettingData> getStockMenus(){
        return stockMenus;
    }

    @Override
    public void initSettings() {
        // The base settings load first, then each index list, then the menu tree. Every loader
        // clears its own target, so calling this again replaces content instead of appending.
        super.initSettings();
        loadHSZhiShuArray();
        loadGNZhiSZArray();
        loadGNZhiShengZArray();
        loadGNZhiGZQHArray();
        loadGuZhiQQArray();
        loadStockMenus();
    }

    /**
     * Reads the sections 证券指数0 to 证券指数9 in order and stops at the first section whose name, market
     * or code comes back empty. For example, with sections 0, 1 and 3 present, only 0 and 1 are
     * loaded, so section numbers must be contiguous from 0.
     */
    private void loadHSZhiShuArray() {
        PbIniFile iniFile = new PbIniFile();

        String pbStockHqAloneMarketPath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbHQZhiShu.ini");
        iniFile.setFilePathAndName(PbGlobalData.getInstance().getContext(), pbStockHqAloneMarketPath);
        mHSZhiShuArray.clear();
        PbCodeInfo codeInfo;

        for(int index=0;index<10;index++) {
            String sectionName = String.format("证券指数%d", index);
            String name = iniFile.ReadString(sectionName, "指数名称","");
            String market = iniFile.ReadString(sectionName, "market","");
            String code = iniFile.ReadString(sectionName, "code","");

            if(name.isEmpty() || market.isEmpty() || code.isEmpty())
                break;
            codeInfo=new PbCodeInfo();
            // The market number is narrowed to short, so a value outside -32768..32767 wraps; for
            // example, 70000 becomes 4464.
            codeInfo.MarketID =(short)PbSTD.StringToInt(market);
            codeInfo.ContractID =code;
            codeInfo.ContractName =name;
            mHSZhiShuArray.add(codeInfo);
        }
    }

    /**
     * Same contiguous scan as loadHSZhiShuArray, over the sections 上证指数0..9 of the same ini file.
     */
    private void loadGNZhiSZArray() {
        PbIniFile iniFile = new PbIniFile();

        String pbStockHqAloneMarketPath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbHQZhiShu.ini");
        iniFile.setFilePathAndName(PbGlobalData.getInstance().getContext(),pbStockHqAloneMarketPath);
        mGNZhiSZArray.clear();
        PbCodeInfo codeInfo;

        for(int index=0;index<10;index++) {
            String sectionName = String.format("上证指数%d", index);
            String name = iniFile.ReadString(sectionName, "指数名称","");
            String market = iniFile.ReadString(sectionName, "market","");
            String code = iniFile.ReadString(sectionName, "code","");

            if(name.isEmpty() || market.isEmpty() || code.isEmpty())
                break;
            codeInfo=new PbCodeInfo();
            codeInfo.MarketID =(short)PbSTD.StringToInt(market);
            codeInfo.ContractID =code;
            codeInfo.ContractName =name;
            mGNZhiSZArray.add(codeInfo);

        }
    }

    /**
     * Same contiguous scan, over the sections 深证指数0..9.
     */
    private void loadGNZhiShengZArray() {
        PbIniFile iniFile = new PbIniFile();

        String pbStockHqAloneMarketPath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbHQZhiShu.ini");
        iniFile.setFilePathAndName(PbGlobalData.getInstance().getContext(), pbStockHqAloneMarketPath);
        mGNZhiShengZArray.clear();
        PbCodeInfo codeInfo;

        for(int index=0;index<10;index++) {
            String sectionName = String.format("深证指数%d", index);
            String name = iniFile.ReadString(sectionName, "指数名称","");
            String market = iniFile.ReadString(sectionName, "market","");
            String code = iniFile.ReadString(sectionName, "code","");

            if(name.isEmpty() || market.isEmpty() || code.isEmpty())
                break;
                codeInfo=new PbCodeInfo();
            codeInfo.MarketID =(short)PbSTD.StringToInt(market);
            codeInfo.ContractID =code;
            codeInfo.ContractName =name;
            mGNZhiShengZArray.add(codeInfo);

        }
    }

    /**
     * Same contiguous scan, over the sections 股指期货0..9; the name key is still 指数名称.
     */
    private void loadGNZhiGZQHArray() {
        PbIniFile iniFile = new PbIniFile();

        String pbStockHqAloneMarketPath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbHQZhiShu.ini");
        iniFile.setFilePathAndName(PbGlobalData.getInstance().getContext(), pbStockHqAloneMarketPath);
        mGNZhiGZQHArray.clear();
        PbCodeInfo codeInfo;

        for(int index=0;index<10;index++) {
            String sectionName = String.format("股指期货%d", index);
            String name = iniFile.ReadString(sectionName, "指数名称","");
            String market = iniFile.ReadString(sectionName, "market","");
            String code = iniFile.ReadString(sectionName, "code","");

            if(name.isEmpty() || market.isEmpty() || code.isEmpty())
                break;
            codeInfo=new PbCodeInfo();
            codeInfo.MarketID =(short)PbSTD.StringToInt(market);
            codeInfo.ContractID =code;
            codeInfo.ContractName =name;
            mGNZhiGZQHArray.add(codeInfo);
        }
    }

    /**
     * Same contiguous scan, over the sections 全球指数0..9.
     */
    private void loadGuZhiQQArray() {
        PbIniFile iniFile = new PbIniFile();

        String pbStockHqAloneMarketPath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbHQZhiShu.ini");
        iniFile.setFilePathAndName(PbGlobalData.getInstance().getContext(), pbStockHqAloneMarketPath);
        mGuZhiQQArray.clear();
        PbCodeInfo codeInfo;

        for(int index=0;index<10;index++) {
            String sectionName = String.format("全球指数%d", index);
            String name = iniFile.ReadString(sectionName, "指数名称","");
            String market = iniFile.ReadString(sectionName, "market","");
            String code = iniFile.ReadString(sectionName, "code","");

            if(name.isEmpty() || market.isEmpty() || code.isEmpty())
                break;
            codeInfo=new PbCodeInfo();
            codeInfo.MarketID =(short)PbSTD.StringToInt(market);
            codeInfo.ContractID =code;
            codeInfo.ContractName =name;
            mGuZhiQQArray.add(codeInfo);
        }
    }

    /***
     * 排序菜单
     */
    public String getStockSortMenu(){
        // Delegates to PbHQConfigJson; this bean keeps no sort-menu state of its own.
        return PbHQConfigJson.getInstance().getStockSortMenu();
    }

    //获取股票menu配置
    private void loadStockMenus(){
        InputStream inputStream=null;
        try {
            File root = PbGlobalData.getInstance().getContext().getFilesDir();
            String pathDir = root.getAbsolutePath();
            // The path joins the app's files directory with the configured resource path for
            // PbStockMenuSetting.xml.
            String fileName = pathDir + "/" +
                    PbGlobalData.getInstance().getPbresConfPathWithFileName("PbStockMenuSetting.xml");
            File xmlFile= new File(fileName);
            inputStream=new FileInputStream(xmlFile);
        } catch (Exception e1) {
            e1.printStackTrace();
            inputStream=null;
        }
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(inputStream, "UTF-8");//为Pull解释器设置要解析的XML数据
            PbStockMenuSettingData settingData = null;
            PbStockMenuPlateData stockMenu = null;
            int eventType = parser.getEventType();
            // Pull-parser state machine. A pbmarket start tag creates settingData, and a plate
            // start tag inside it creates stockMenu. A plate end tag attaches stockMenu to
            // settingData.list, and a pbmarket end tag appends settingData to stockMenus. A plate
            // outside any pbmarket is ignored because settingData is null at that point.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // A null namespace makes the attribute lookups ignore namespaces and match by name
                // only.
                String ns = null;
                // Null for non-tag events; it is dereferenced only in the tag cases.
                String nodeName = parser.getName();//获取节点名称
                switch (eventType) {
                    //文档开始
                    case XmlPullParser.START_DOCUMENT:
                        //创建集合
                        if (stockMenus == null) {
                            stockMenus = new ArrayList<PbStockMenuSettingData>();
                        }
                        //清空list集合里数据
                        stockMenus.clear();
                        break;
                    //如果遇到了开始标签
                    case XmlPullParser.START_TAG:
                        if (nodeName.equalsIgnoreCase("pbmarket")) {
                            String name = parser.getAttributeValue(ns, "name");//获取name值
                            String id = parser.getAttributeValue(ns, "id");
                            String pageId = parser.getAttributeValue(ns, "pageId");
                            String hqTitleType = parser.getAttributeValue(ns, "hqTitleType");
                            String def = parser.getAttributeValue(ns, "default");
                            settingData = new PbStockMenuSettingData();
                            settingData.name = name;
                            settingData.id = PbSTD.StringToInt(id);
                            settingData.pageId = PbSTD.StringToInt(pageId);
                            settingData.hqType = PbSTD.StringToInt(hqTitleType);
                            // The market is checked only when the default attribute equals "1"
                            // (ignoring case); a missing attribute gives false.
                            settingData.checked = "1".equalsIgnoreCase(def) ? true : false;
                        } else if (settingData!=null && nodeName.equalsIgnoreCase("plate")) {
                            if (settingData.list == null) {
                                settingData.list = new ArrayList<>();
                            }
                            String plateName = parser.getAttributeValue(ns, "plateName");//获取plateName值
                            // The attribute is read under the exact name palteId, so the XML must
                            // use that spelling.
                            String palteId = parser.getAttributeValue(ns, "palteId");//获取palteId值
                            String checked = parser.getAttributeValue(ns, "checked");//获取checked值
                            stockMenu = new PbStockMenuPlateData();
                            stockMenu.plateName = plateName;
                            stockMenu.plateId = PbSTD.StringToInt(palteId);
                            stockMenu.plateChecked = "1".equalsIgnoreCase(checked) ? true : false;
                        }
                        break;
                    //如果遇到了结束标签
                    case XmlPullParser.END_TAG:
                        if (nodeName.equalsIgnoreCase("plate")) {
                            // These checks skip a plate end tag whose start tag was ignored.
                            if (settingData!=null && stockMenu!=null){
                                settingData.list.add(stockMenu);
                                stockMenu = null;
                            }
                        } else if (nodeName.equalsIgnoreCase("pbmarket")) {
                            if (settingData!=null){
                                stockMenus.add(settingData);
                                settingData=null;
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
            inputStream.close();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

}
