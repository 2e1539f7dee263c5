/*
 * Singleton configuration for the cash market. The constructor hands the base class market type 10
 * along with its market, title and preference names, and it also builds a second
 * PbMarketTitleConfig for the pankou title settings. initSettings initializes the base settings
 * first and then the pankou ones. initSpotTradeHY fills spotHYCodes from trade-list entries
 * matched against each market's name table, while the remaining getters read values from the cash
 * trade JSON config.
 */
package com.galrero.pbkit.config.system;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

public class PbSpotConfigBean extends PbBaseMarketConfigBean {

  private static PbSpotConfigBean instance;

  private PbMarketTitleConfig panKouConfig;
  /**
   * Codes collected by initSpotTradeHY. Each call appends and nothing clears the list, so repeated
   * calls add the same codes again.
   */
  private ArrayList<PbCodeInfo> spotHYCodes = null;

  private PbSpotConfigBean() {
    String marketType = "10";
    String marketConfigFileName = "PbCashMarket.xml";
    String titleFileName = "PbCashTitleSetting.xml";
    String userTitleFileName = "PbCashTitleSetting.dat";
    String pbTitleConfig = "xhconfigpref";

    PbBaseMarketConfigBean.Builder builder = new PbBaseMarketConfigBean.Builder();
    builder.marketType(marketType).hqMarketFilename(marketConfigFileName)
        .titleSettingFilename(titleFileName).userTitleSettingFilename(userTitleFileName)
        .titleConfigPrefKey(pbTitleConfig);
    this.build(builder);

    spotHYCodes = new ArrayList<>();

    String pankouFileName = "PbCashPankouSetting.xml";
    String pankouUserFileName = "PbCashPankouSetting.dat";
    String pankouPrefKey = "xhpankouconfigpref";
    Context appCtx = PbGlobalData.getInstance().getContext();
    // The pankou config has its own XML, user file and version preference key, so its
    // customization and version check are independent of the main title settings.
    panKouConfig = new PbMarketTitleConfig(appCtx, pankouFileName, pankouUserFileName,
        pankouPrefKey);
  }

  public static PbSpotConfigBean getInstance() {
    if (instance == null) {
      instance = new PbSpotConfigBean();
    }
    return instance;
  }

  private void initPanKouTitleSettings() {
    if (panKouConfig != null) {
      panKouConfig.initTitleSetting();
    }
  }

  public ArrayList<PbMyTitleSetting> getPanKouTitleSettingArray() {
    // Returns the pankou config's live list, which is null until initSettings has run.
    if (panKouConfig != null) {
      return panKouConfig.getTitleSettingArray();
    }
    return null;
  }

  public ArrayList<PbCodeInfo> getSpotHY() {
    return spotHYCodes;
  }

  /**
   * 获取现货股票交易所列表
   */
  public ArrayList<Integer> getXHGPRuluesMarkets() {
    // Returns an empty list when the groupAttributeStock array is missing or empty. Empty entries
    // are skipped and the rest are converted with StringToInt.
    String label = "groupAttributeStock";
    ArrayList<Integer> markets = new ArrayList<>();
    PbConfigBaseJson pbConfigJsonCash = PbTradeConfigJson.getInstance().getCashConfig();
    ArrayList array = pbConfigJsonCash.readSectionJSONArray(label);
    if (array == null || array.isEmpty()) {
      return markets;
    }
    for (int i = 0; i < array.size(); i++) {
      String market = (String) array.get(i);
      if (TextUtils.isEmpty(market))
        continue;
      markets.add(PbSTD.StringToInt(market));
    }
    return markets;
  }

  public String getXHOrderKPSegmentTitiles() {
    String label = "orderKPSegmentTitles";
    return PbTradeConfigJson.getInstance().getCashConfig().readSectionString(label);
  }

  public String getXHOrderMenuSegmentTitiles() {
    String label = "orderMenuSegmentItems";
    return PbTradeConfigJson.getInstance().getCashConfig().readSectionString(label);
  }

  @Override
  public void initSettings() {
    super.initSettings();
    initPanKouTitleSettings();
  }

  /**
   * Each trade-list entry is split at its comma into a |-separated market list and a |-separated
   * contract-pattern list. An entry without exactly two parts, or with an empty part, is skipped.
   */
  public void initSpotTradeHY() {
    ArrayList map = PbTradeConfigJson.getInstance().getCashTradeList();
    if (map == null || map.isEmpty())
      return;
    for (int i = 0; i < map.size(); i++) {
      String hyMarket = (String) map.get(i);
      if (TextUtils.isEmpty(hyMarket))
        continue;

      String[] splits = hyMarket.split(",");
      if (splits.length != 2)
        continue;

      String hyMarkets = splits[0];
      String hyContracts = splits[1];
      if (hyMarkets == null || hyMarkets.isEmpty() || hyContracts == null
          || hyContracts.isEmpty())
        continue;

      // k pairs the two lists by position: an entry such as 1|2,60*|00 matches market 1 against
      // prefix 60 and market 2 against the exact code 00.
      int k = 0;
      int dsc = 0;
      short nMarket = 0;
      String strMarket;
      ArrayList<PbNameTableItem> nameTableArray;
      // k is pre-incremented, so the first market is fetched with index 1, and at most 50 markets
      // are read per entry. The loop stops at the first empty field or at the first market with no
      // name table, which skips every market listed after it.
      for (dsc = 0; dsc < 50; dsc++) {
        strMarket = PbSTD.GetValue(hyMarkets, ++k, '|');

        if (strMarket.isEmpty()) {
          break;
        }

        nMarket = (short) PbSTD.StringToInt(strMarket);

        nameTableArray = PbHQDataManager.getInstance().getNameTableArray(nMarket);
        if (nameTableArray == null) {
          break;
        }

        long nSize = nameTableArray.size();

        // A contract part of just * takes every contract of every listed market.
        if (hyContracts.equals("*")) {
          PbNameTableItem norItem;
          for (int x = 0; x < nSize; x++) {
            norItem = nameTableArray.get(x);
            PbCodeInfo codeInfo = new PbCodeInfo();

            codeInfo.MarketID = norItem.MarketID;
            codeInfo.ContractID = norItem.ContractID;
            codeInfo.ContractName = norItem.ContractName;

            spotHYCodes.add(codeInfo);
          }
        } else {
          PbNameTableItem norItem;
          for (int y = 0; y < 1; y++) {
            strMarket = PbSTD.GetValue(hyContracts, k, '|');

            if (strMarket.isEmpty()) {
              break;
            }
            boolean bStartWith = false;
            // A trailing star means a prefix match, so pattern 60* keeps every contract ID
            // starting with 60. Without it, the ID must equal the pattern, ignoring case.
            if (strMarket.endsWith("*")) {
              bStartWith = true;
              strMarket = strMarket.substring(0, strMarket.length() - 1);
            }

            for (int x = 0; x < nSize; x++) {
              norItem = nameTableArray.get(x);
              if (bStartWith == true) {
                if (norItem.ContractID.startsWith(strMarket)) {
                  PbCodeInfo codeInfo = new PbCodeInfo();

                  codeInfo.MarketID = norItem.MarketID;
                  codeInfo.ContractID = norItem.ContractID;
                  codeInfo.ContractName = norItem.ContractName;

                  spotHYCodes.add(codeInfo);
                }
              } else {
                if (norItem.ContractID.equalsIgnoreCase(strMarket)) {
                  PbCodeInfo codeInfo = new PbCodeInfo();
                  codeInfo.MarketID = norItem.MarketID;
                  codeInfo.ContractID = norItem.ContractID;
                  codeInfo.ContractName = norItem.ContractName;

                  spotHYCodes.add(codeInfo);
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Returns true only when processCloseDay is 1 and either closeDayMarket is empty, which counts
   * as every market, or one of its |-separated values equals market. For example, 3|5 with market
   * 5 gives true, and any processCloseDay other than 1 gives false.
   */
  public boolean isXHMarketSuppportJZ(int market) {
    String label = "closeDayMarket";
    PbConfigBaseJson pbConfigJsonCash = PbTradeConfigJson.getInstance().getCashConfig();
    int open = pbConfigJsonCash.readSectionInt("processCloseDay", 0);
    if (open == 1) {
      String markets = PbTradeConfigJson.getInstance().getCashConfig().readSectionString(label, "");
      if (markets.isEmpty()) {
        return true;
      }
      String array[] = markets.split("\\|");
      for (int i = 0; i < array.length; i++) {
        if (market == PbSTD.StringToInt(array[i])) {
          return true;
        }
      }
    }

    return false;
  }
}
