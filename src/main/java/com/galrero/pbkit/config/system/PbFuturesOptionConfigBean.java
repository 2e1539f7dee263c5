/*
 * Singleton configuration for commodity futures options: it shares market type "8" with futures
 * but uses its own title-setting files and preference key. Its market list comes from the
 * "futureOptionMarket" section of PbHQConfigJson on the first getMarketList call and is cached
 * from then on.
 */
package com.galrero.pbkit.config.system;

import java.util.ArrayList;

/**
 * 期权配置信息
 */
public class PbFuturesOptionConfigBean extends PbBaseMarketConfigBean {
    private static PbFuturesOptionConfigBean instance = null;
    public ArrayList<String> mQHQQHMarketList;

    private PbFuturesOptionConfigBean() {
        PbBaseMarketConfigBean.Builder builder = new PbBaseMarketConfigBean.Builder();
        builder.marketType("8")
                .titleSettingFilename("PbQHQiQuanTitleSetting.xml")
                .userTitleSettingFilename("PbQHQiQuanTitleSetting.dat")
                .titleConfigPrefKey("qhqqconfigpref");
        build(builder);
    }

    public static PbFuturesOptionConfigBean getInstance() {
        if (null == instance) {
            instance = new PbFuturesOptionConfigBean();
        }
        return instance;
    }

    /**
     * 商品期权市场列表
     */
    @Override
    public ArrayList<String> getMarketList(){
        // Filled once; later calls return the same list object, so a change to the JSON config
        // after the first call does not appear here.
        if (mQHQQHMarketList == null) {
            mQHQQHMarketList = new ArrayList<>();
            mQHQQHMarketList.addAll(PbHQConfigJson.getInstance().getFuturesOptionMarkets());
        }
        return mQHQQHMarketList;
    }

    /**
     * 是否支持期权行情
     */
    public boolean isHqSupportQHQQ() {
        // Reads the cached field directly, so this stays false until getMarketList has run, even
        // when the config lists markets.
        return mQHQQHMarketList != null && !mQHQQHMarketList.isEmpty();
    }
}
