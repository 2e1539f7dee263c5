/*
 * Singleton configuration for index options, sharing market type "8" with futures but with its own
 * title-setting files and preference key. Its market list comes from the "indexOptionMarket"
 * section of PbHQConfigJson on the first getMarketList call and is cached from then on.
 */
package com.galrero.pbkit.config.system;

import java.util.ArrayList;

/**
 * 指数期权配置信息
 */
public class PbIndexOptionConfigBean extends PbBaseMarketConfigBean {
  private static PbIndexOptionConfigBean instance = null;
  public ArrayList<String> mGZQQHMarketList;

  private PbIndexOptionConfigBean() {
    PbBaseMarketConfigBean.Builder builder = new PbBaseMarketConfigBean.Builder();
    builder.marketType("8")
        .titleSettingFilename("PbGZQiQuanTitleSetting.xml")
        .userTitleSettingFilename("PbGZQiQuanTitleSetting.dat")
        .titleConfigPrefKey("qzqqconfigpref");
    build(builder);
  }

  public static PbIndexOptionConfigBean getInstance() {
    if (null == instance) {
      instance = new PbIndexOptionConfigBean();
    }
    return instance;
  }

  /**
   * 指数期权市场列表
   */
  @Override
  public ArrayList<String> getMarketList(){
    // Filled once; later calls return the same list object without rereading the config.
    if (mGZQQHMarketList == null) {
      mGZQQHMarketList = new ArrayList<>();
      mGZQQHMarketList.addAll(PbHQConfigJson.getInstance().getIndexOptionMarkets());
    }
    return mGZQQHMarketList;
  }

  /**
   * 指数期权行情支持
   */
  public boolean isHqSupportGZQQ() {
    // Reads the cached field, so this is false until getMarketList has run at least once.
    return mGZQQHMarketList != null && !mGZQQHMarketList.isEmpty();
  }
}
