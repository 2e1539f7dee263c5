/*
 * Singleton configuration for the outside market, built through the base class Builder with market
 * type 9 and its own file names. Its readers parse the trade config ini on every call and return
 * fresh collections, which are empty when the ini is unavailable. Two sections hold numbered
 * "key,value" items that map trade codes and months to quote ones. A third holds a comma list of
 * markets.
 */
package com.galrero.pbkit.config.system;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.uimanager.uidefine.PbGlobalDef;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 外盘配置信息。外盘交易配置PbWaiPanTradeConfig.ini中：
 * [CodeRule] 交易品种=行情品种，[MonthRule] 交易月份=行情月份（均以count给出条数，itemN为"键,值"），
 * [KMKM] markets=支持可买可卖的行情市场（逗号分隔）。
 */
public class PbOutsideConfigBean extends PbBaseMarketConfigBean {
    private static PbOutsideConfigBean instance = null;

    private PbOutsideConfigBean() {
        PbBaseMarketConfigBean.Builder builder = new PbBaseMarketConfigBean.Builder();
        builder.marketType("9")
                .hqMarketFilename("PbWaiPanMarket.xml")
                .titleSettingFilename("PbWaiPanTitleSetting.xml")
                .userTitleSettingFilename("PbWaiPanTitleSetting.dat")
                .titleConfigPrefKey("wpconfigpref")
                .tradeConfigIniName(PbGlobalDef.PBFILE_WP_TRADECFG);
        build(builder);
    }

    /**
     * Created on the first call; later calls return the same object.
     */
    public static PbOutsideConfigBean getInstance() {
        if (null == instance) {
            instance = new PbOutsideConfigBean();
        }
        return instance;
    }

    private HashMap<String, String> readRuleMap(String section) {
        HashMap<String, String> map = new HashMap<>();
        PbIniFile ini = getTradeCfgIni();
        if (ini == null) {
            return map;
        }
        // Items are numbered from 1 to count, so count=2 reads item1 and item2, and a missing
        // count reads nothing. An item that does not split into exactly two parts, such as "A" or
        // "A,B,C", is skipped. A repeated key keeps its last value.
        int count = ini.ReadInt(section, "count", 0);
        for (int i = 1; i <= count; i++) {
            String[] pair = ini.ReadString(section, "item" + i, "").split(",");
            if (pair.length == 2) {
                map.put(pair[0].trim(), pair[1].trim());
            }
        }
        return map;
    }

    /** 外盘交易品种代码到行情品种代码的对照 */
    public HashMap<String, String> getCodeRuleMapsWP() {
        return readRuleMap("CodeRule");
    }

    /** 外盘交易合约月份到行情合约月份的对照 */
    public HashMap<String, String> getMonthRuleMapsWP() {
        return readRuleMap("MonthRule");
    }

    /** 支持可买可卖的外盘市场 */
    public ArrayList<String> getSupportKMKMMarketWP() {
        ArrayList<String> markets = new ArrayList<>();
        PbIniFile ini = getTradeCfgIni();
        if (ini == null) {
            return markets;
        }
        // Blank entries are dropped, so "a, ,b" yields [a, b]. An absent key gives an empty list.
        for (String market : ini.ReadString("KMKM", "markets", "").split(",")) {
            if (!market.trim().isEmpty()) {
                markets.add(market.trim());
            }
        }
        return markets;
    }
}
