/*
 * Singleton configuration for the precious-metals market, type "7". initSettings runs the base
 * setup and then turns the tradable "market,code" strings from PbTradeConfigJson into PbCodeInfo
 * entries held in goldCanTradeList, which the getter returns directly.
 */
package com.galrero.pbkit.config.system;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;

import java.util.ArrayList;

/**
 * 贵金属配置信息
 * */
public class PbGoldConfigBean extends PbBaseMarketConfigBean {
    private static PbGoldConfigBean instance = null;
    //可交易的贵金属的市场和合约
    private ArrayList<PbCodeInfo> goldCanTradeList;

    private PbGoldConfigBean() {
        PbBaseMarketConfigBean.Builder builder = new PbBaseMarketConfigBean.Builder();
        builder.marketType("7")
                .hqMarketFilename("PbGoldMarket.xml")
                .titleSettingFilename("PbGoldTitleSetting.xml")
                .userTitleSettingFilename("PbGoldTitleSetting.dat")
                .titleConfigPrefKey("gjsconfigpref");
        build(builder);
        // Created here, so getGoldCanTradeList never returns null, only an empty list before
        // initSettings.
        goldCanTradeList = new ArrayList<>();
    }

    public static PbGoldConfigBean getInstance() {
        if (null == instance) {
            instance = new PbGoldConfigBean();
        }
        return instance;
    }

    public ArrayList<PbCodeInfo> getGoldCanTradeList() {
        return goldCanTradeList;
    }

    @Override
    public void initSettings() {
        super.initSettings();
        loadGoldCanTradeList();
    }

    private void loadGoldCanTradeList() {
        ArrayList<String> tradeList = (ArrayList) PbTradeConfigJson.getInstance().getGoldTradeList();
        // A null or empty trade list leaves goldCanTradeList as it is.
        if (tradeList == null || tradeList.isEmpty()){
            return;
        }
        for (int i=0; i<tradeList.size(); i++){
            String item = tradeList.get(i);
            if (TextUtils.isEmpty(item)){
                continue;
            }
            // Only entries with exactly two comma-separated parts are used: "12,AU" gives MarketID
            // 12 and ContractID "AU", while "12,AU,x" or "12" is skipped.
            String[] collectArray = item.split(",");
            if (collectArray.length != 2) {
                continue;
            }
            // The parsed number is narrowed to short before the check below.
            short marketId =(short)PbSTD.StringToInt(collectArray[0]);
            String code = collectArray[1];

            // Entries whose market id comes out as 0 or whose code is empty are dropped.
            if (marketId == 0 || TextUtils.isEmpty(code)){
                continue;
            }
            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.MarketID = marketId;
            codeInfo.ContractID = code;
            goldCanTradeList.add(codeInfo);
        }
    }
}
