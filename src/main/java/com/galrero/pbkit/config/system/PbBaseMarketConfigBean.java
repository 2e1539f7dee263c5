/*
 * Abstract market configuration that answers both the quote-market and the title-setting
 * interfaces by delegating to a PbMarketHqConfig and a PbMarketTitleConfig. A subclass fills a
 * Builder with a market type and file names and passes it to build, which creates each delegate
 * only when its file name is non-empty. Interface methods then return null (0 for getRuleType,
 * nothing for the void ones) whenever the matching delegate was not created. initSettings performs
 * the actual loading, and a trade ini file is opened by name on demand.
 */
package com.galrero.pbkit.config.system;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;
import java.util.HashMap;


public abstract class PbBaseMarketConfigBean
        implements IPbMarketHqConfig, IPbMarketTitleConfig {
    private static final String logTag = "PbBaseMarketConfigBean";

    private String marketType;
    private PbMarketHqConfig marketHqConfig;
    private PbMarketTitleConfig marketTitleConfig;

    private String tradeConfigIniName;
    private PbIniFile tradeIniFile;

    /**
     * Taken from PbGlobalData at build time and passed to both delegates and to the trade ini
     * reader.
     */
    private Context context;


    /**
     * Every field starts as "", so an option that is never set reads as empty and disables the
     * matching part in build.
     */
    public static final class Builder {

        private String marketType;
        private String hqMarketFilename;
        private String titleSettingFilename;
        private String userTitleSettingFilename;
        private String titleConfigPrefKey;
        private String tradeConfigIniName;


        public Builder() {
            this.marketType = "";
            this.hqMarketFilename = "";
            this.titleSettingFilename = "";
            this.userTitleSettingFilename = "";
            this.titleConfigPrefKey = "";
            this.tradeConfigIniName = "";
        }

        public Builder marketType(String val) {
            marketType = val;
            return this;
        }

        public Builder hqMarketFilename(String val) {
            hqMarketFilename = val;
            return this;
        }

        public Builder titleSettingFilename(String val) {
            titleSettingFilename = val;
            return this;
        }

        public Builder userTitleSettingFilename(String val) {
            userTitleSettingFilename = val;
            return this;
        }

        public Builder titleConfigPrefKey(String val) {
            titleConfigPrefKey = val;
            return this;
        }

        public Builder tradeConfigIniName(String val) {
            tradeConfigIniName = val;
            return this;
        }

        /**
         * Static readers used by build; each returns the field as set, or "" if it was never set.
         */
        public static String getMarketType(Builder builder) {
            return builder.marketType;
        }

        public static String getHqMarketFilename(Builder builder) {
            return builder.hqMarketFilename;
        }

        public static String getTitleSettingFilename(Builder builder) {
            return builder.titleSettingFilename;
        }

        public static String getUserTitleSettingFilename(Builder builder) {
            return builder.userTitleSettingFilename;
        }

        public static String getTitleConfigPrefKey(Builder builder) {
            return builder.titleConfigPrefKey;
        }

        public static String getTradeConfigIniName(Builder builder) {
            return builder.tradeConfigIniName;
        }

    }

    /**
     * Called from the subclass constructor. Calling it again replaces the delegates and the trade
     * ini name, but a tradeIniFile that was already opened is kept.
     */
    public PbBaseMarketConfigBean build(Builder builder) {
        context = PbGlobalData.getInstance().getContext();
        marketType = Builder.getMarketType(builder);


        if (!TextUtils.isEmpty(Builder.getHqMarketFilename(builder))) {
            marketHqConfig = new PbMarketHqConfig(context,
                    marketType,
                    Builder.getHqMarketFilename(builder));
        }

        if (!TextUtils.isEmpty(Builder.getTitleSettingFilename(builder))) {
            // The user title file and the preference key are passed through even when empty; only
            // the title setting file name decides whether the delegate exists.
            marketTitleConfig = new PbMarketTitleConfig(context,
                    Builder.getTitleSettingFilename(builder),
                    Builder.getUserTitleSettingFilename(builder),
                    Builder.getTitleConfigPrefKey(builder));
        }

        tradeConfigIniName = Builder.getTradeConfigIniName(builder);

        return this;
    }

    @Override
    public ArrayList<String> getMarketList() {
        if (null == marketHqConfig) {
            return null;
        }
        return marketHqConfig.getMarketList();
    }

    @Override
    public ArrayList<PbCUserMarket> getSettingList() {
        if (null == marketHqConfig) {
            return null;
        }
        return marketHqConfig.getSettingList();
    }

    @Override
    public HashMap<String, String> getMarketListWithServerType() {
        if (null == marketHqConfig) {
            return null;
        }
        return marketHqConfig.getMarketListWithServerType();
    }

    @Override
    public ArrayList<PbCUserMarketMenuRule> getRuleList() {
        if (null == marketHqConfig) {
            return null;
        }
        return marketHqConfig.getRuleList();
    }

    @Override
    public int getRuleType(int nMarketID, String strCode) {
        if (null == marketHqConfig) {
            return 0;
        }
        return marketHqConfig.getRuleType(nMarketID, strCode);
    }

    @Override
    public ArrayList<PbMyTitleSetting> getTitleSettingArray() {
        if (null == marketTitleConfig) {
            return null;
        }
        return marketTitleConfig.getTitleSettingArray();
    }

    @Override
    public ArrayList<PbMyTitleSetting> getTitleSettingArray_DZ() {
        if (null == marketTitleConfig) {
            return null;
        }
        return marketTitleConfig.getTitleSettingArray_DZ();
    }

    @Override
    public ArrayList<PbMyTitleSetting> getTitleSettingArray_DZ_ALL() {
        if (null == marketTitleConfig) {
            return null;
        }
        return marketTitleConfig.getTitleSettingArray_DZ_ALL();
    }

    @Override
    public synchronized void updateDZMyTitleSettings(ArrayList<PbMyTitleSetting> settingArray) {
        if (null == marketTitleConfig) {
            return;
        }
        marketTitleConfig.updateDZMyTitleSettings(settingArray);
    }

    /**
     * Loads on the first call. It stays null, and is retried on every call, when no trade ini name
     * was configured.
     */
    public PbIniFile getTradeCfgIni() {
        if(tradeIniFile == null) {
            loadTradeIniFile();
        }
        return tradeIniFile;
    }

    private void loadTradeIniFile() {
        if (!TextUtils.isEmpty(tradeConfigIniName)) {
            String tradeConfigIniPathName = PbGlobalData.getInstance().getPbresConfPathWithFileName(tradeConfigIniName);
            tradeIniFile = new PbIniFile();
            tradeIniFile.setFilePathAndName(context, tradeConfigIniPathName);
        }
    }

    /**
     * Quote market data and the trade ini are loaded only when PbGlobalData reports quote support
     * for this market type; title settings load in every case.
     */
    public void initSettings() {
        if (PbGlobalData.getInstance().isHQSupport(marketType)) {
            if (marketHqConfig != null) {
                marketHqConfig.initHqMarket();
            }
            // Creates a fresh PbIniFile even if getTradeCfgIni already made one, so each
            // initSettings call reopens the file when a name is set.
            loadTradeIniFile();
        }
        initTitleSetting();
    }


    @Override
    public void initTitleSetting() {
        if (null == marketTitleConfig) {
            return;
        }
        marketTitleConfig.initTitleSetting();
    }
}
