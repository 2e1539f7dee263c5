/*
 * Reads quote-related settings from "PbHQConfig.json" through the PbConfigBaseJson helpers, in a
 * lazily created singleton bound to the global context. It exposes request intervals, market id
 * lists for stocks, options and futures options, option trade-status texts, five-level quote
 * market support and external registration and purchase links. List readers drop empty entries,
 * and the status object and the five-level market set are read once and cached. The five-level
 * display switches live in PbPreferenceEngine under one fixed section, and their default comes
 * from the JSON field fiveGear.defaultNotShow.
 */
package com.galrero.pbkit.config.system;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;
import java.util.HashSet;

import net.minidev.json.JSONObject;

public class PbHQConfigJson extends PbConfigBaseJson {
    private static PbHQConfigJson instance = null;
    /**
     * Filled by the first getTradeStatus call and kept for the life of the singleton.
     */
    private JSONObject statusJson;
    /**
     * Market ids from fiveGear.supportMarket, kept as strings; built on the first
     * isInFiveGearMarketList call.
     */
    private HashSet<String> fiveGearMarkets;

    private PbHQConfigJson(Context context, String jsonName) {
        super(context, jsonName);
    }

    public static PbHQConfigJson getInstance() {
        if (instance == null) {
            instance = new PbHQConfigJson(PbGlobalData.getInstance().getContext(), "PbHQConfig.json");
        }
        return instance;
    }

    public int getFlowPriceRequestIntervals(){
        // The default "5" is passed as a string and converted along with the configured value.
        String string = readSectionString("FlowPriceRequestInterval","5");
        return PbSTD.StringToInt(string);
    }

    /**
     * subSection selects which field inside the "stockMarket" section is read; getOptionMarkets
     * does the same for "optionMarket".
     */
    public ArrayList<String> getStockMarkets(String subSection) {
        return getFieldList("stockMarket", subSection);
    }

    public ArrayList<String> getOptionMarkets(String subSection) {
        return getFieldList("optionMarket", subSection);
    }

    /**
     * @return 商品期权市场编号
     */
    public ArrayList<String> getFuturesOptionMarkets() {
        return getSectionList("futureOptionMarket");
    }

    /**
     * @return 指数期权市场编号
     */
    public ArrayList<String> getIndexOptionMarkets() {
        return getSectionList("indexOptionMarket");
    }

    public int getOptionPriceChangeOverFusing() {
        String string = readSectionString("optionPriceChangeOverFusing", "10");
        return PbSTD.StringToInt(string);
    }

    public String getStockSortMenu() {
        return readSectionString("sortmenu");
    }

    public String getTradeStatus(String key) {
        if (statusJson == null) {
            statusJson = readSectionJSONObject("optionTradeStatus");
        }
        // A key missing from the status object yields "" instead of null.
        String status = statusJson.getAsString(key);
        return status == null ? "" : status;
    }

    /**
     * Always returns a new list, empty when the field is absent, keeping only non-empty entries in
     * their original order.
     */
    private ArrayList<String> getFieldList(String section, String fieldName) {
        ArrayList<String> list = new ArrayList<>();
        ArrayList<String> value = (ArrayList) readFieldJSONArray(section, fieldName);
        if (value != null) {
            for (int i = 0; i < value.size(); i++) {
                String item = value.get(i);
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Same filtering as getFieldList, but for an array stored directly under a top-level section.
     */
    private ArrayList<String> getSectionList(String section) {
        ArrayList<String> list = new ArrayList<>();
        ArrayList<String> value = (ArrayList) readSectionJSONArray(section);
        if (value != null) {
            for (int i = 0; i < value.size(); i++) {
                String item = value.get(i);
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                list.add(item);
            }
        }
        return list;
    }

    public boolean isInFiveGearMarketList(short marketId) {
        if (fiveGearMarkets == null) {
            fiveGearMarkets = new HashSet<>();
            // Null entries are skipped, but empty strings are kept here, unlike in the list
            // readers above.
            ArrayList<String> value = (ArrayList) readFieldJSONArray("fiveGear", "supportMarket");
            if (value != null) {
                for (int i = 0; i < value.size(); i++) {
                    String item = value.get(i);
                    if (item != null) {
                        fiveGearMarkets.add(item);
                    }
                }
            }
        }
        // The match is on the decimal string of the id, so market 10 matches an entry "10" but not
        // "010".
        return fiveGearMarkets.contains(String.valueOf(marketId));
    }


    /**
     * 五档相关配置项.
     */
    private boolean isWudangDefaultOn() {
        String defaultNotOpen = readFieldString("fiveGear", "defaultNotShow");
        // Only the exact value "1" turns the default off; "0", "true" or any other text leaves
        // five-level display on.
        return !defaultNotOpen.equals("1"); //true：默认显示，false：默认不显示，只显示数字"1",对异常不做处理。
    }

    /**
     * A separate switch that defaults to true and does not use the JSON default that
     * isShowWuDangFromPrefSetting uses.
     */
    public boolean getShowWudangPricePrefSetting() {
        PbPreferenceEngine engine = PbPreferenceEngine.getInstance();
        String sectionName = "com.galrero.preference.uimanager";
        String type = "PbKey_ShowFivePrice_IfHave";
        return engine.getBoolean(sectionName, type, true);
    }

    public void setShowWudangPricePrefSetting(boolean open) {
        PbPreferenceEngine engine = PbPreferenceEngine.getInstance();
        String sectionName = "com.galrero.preference.uimanager";
        String type = "PbKey_ShowFivePrice_IfHave";
        engine.saveBoolean(sectionName, type, open);
        return;
    }

    /**
     * @return 分时图的五档显示设置
     */
    @Deprecated
    public boolean isShowWuDangFromPrefSetting() {
        // Forwards to the trend-view setting.
        return isShowWuDangFromPrefSetting(true);
    }

    public boolean isShowWuDangFromPrefSetting(boolean isTrend) {
        PbPreferenceEngine engine = PbPreferenceEngine.getInstance();
        String sectionName = "com.galrero.preference.uimanager";
        // The JSON default applies only while no value has been saved under the chosen key.
        boolean defaultValue = isWudangDefaultOn();
        boolean open;
        // Trend view and K-line view keep separate keys, so each can be switched on its own.
        if (isTrend) {
            open = engine.getBoolean(sectionName, "PbKey_OpenWudang_trendview", defaultValue);
        } else {
            open = engine.getBoolean(sectionName, "PbKey_OpenWudang_klineview", defaultValue);
        }
        return open;
    }

    /**
     * 保存分时图的五档显示设置
     * @param open
     */
    @Deprecated
    public void setWudangOpenToPrefSetting(boolean open) {
        // Forwards to the trend-view key, matching the deprecated getter.
        setWudangOpenToPrefSetting(open, true);
    }

    public void setWudangOpenToPrefSetting(boolean open, boolean isTrend) {
        PbPreferenceEngine engine = PbPreferenceEngine.getInstance();
        String sectionName = "com.galrero.preference.uimanager";
        if (isTrend) {
            engine.saveBoolean(sectionName, "PbKey_OpenWudang_trendview", open);
        } else {
            engine.saveBoolean(sectionName, "PbKey_OpenWudang_klineview", open);
        }
        return;
    }

    public void reloadConfig() {
        // Reloads the same file name that getInstance opens.
        super.reloadConfig("PbHQConfig.json");
    }

    /**
     * @return 获取外网注册开户界面位置
     */
    public String getWaiPanRegisterHqUrl() {
        return readSectionString("waipanRegistHQURL", "");
    }

    /**
     * @return 获取外网注册开户按钮的标题
     */
    public String getWaiPanRegisterBtnTitle() {
        return readSectionString("waipanRegistHQBtnTitle", "");
    }

    /**
     * @return 获取外网购买行情界面位置
     */
    public String getWaiPanBuyHQUrl() {
        return readSectionString("waipanBuyHQURL", "");
    }

    /**
     * @return 获取外网购买行情按钮的标题
     */
    public String getWaiPanBuyHQBtnTitle() {
        return readSectionString("waipanBuyHQBtnTitle", "");
    }

}
