/*
 * Lazily created singleton for stock options that gives the base builder market type "6" plus its
 * own title files and preference key. Its two helpers scan the global supported login types for
 * quote type "6": one reports whether any entry has that type, the other collects the markets of
 * the first such entry.
 */
package com.galrero.pbkit.config.system;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLogintMarkets;

import java.util.ArrayList;

public class PbStockOptionConfigBean extends PbBaseMarketConfigBean{
    private boolean hqSupportGPQQ;
    private static PbStockOptionConfigBean instance ;

    public static PbStockOptionConfigBean getInstance(){
        if (instance == null) {
            instance = new PbStockOptionConfigBean();
        }
        return instance;
    }

    private PbStockOptionConfigBean() {
        build(new Builder()
                .marketType("6")
                .titleSettingFilename("PbQQTitleSetting.xml")
                .userTitleSettingFilename("PbQQTitleSetting.dat")
                .titleConfigPrefKey("qqconfigpref"));
    }

    /**
     * 股票期权支持情况
     */
    public boolean isHQSupportGPQQ(){
        // Recomputed on every call. The flag becomes false only when the loop reaches the last
        // entry without finding type "6".
        hqSupportGPQQ = true;
        ArrayList<PbLogintMarkets> arrayList = PbGlobalData.getInstance().getSupportLoginType();
        for (int i=0; i<arrayList.size(); i++){
            PbLogintMarkets lm = arrayList.get(i);
            if (lm.getSupportHQType().equalsIgnoreCase("6")){
                hqSupportGPQQ = true;
                break;
            }
            if (i==(arrayList.size()-1)){
                hqSupportGPQQ = false;
            }
        }
        return hqSupportGPQQ;
    }

    /**
     * Overrides only to delegate, so the behaviour is the base class's.
     */
    @Override
    public ArrayList<String> getMarketList() {
        return super.getMarketList();
    }

    /**
     * 从配置文件中获取股票期权
     */
    public ArrayList<String> getQQHQMarketFromMainCfg(){
        // A new list is built on each call, unlike the cached stock variant; it is empty when no
        // login entry has quote type "6".
        ArrayList<String> markets = new ArrayList<String>();

        ArrayList<PbLogintMarkets> arrayList = PbGlobalData.getInstance().getSupportLoginType();
        for (int i=0; i<arrayList.size(); i++) {
            PbLogintMarkets lm = arrayList.get(i);
            if (lm.getSupportHQType().equalsIgnoreCase("6")) {
                markets.addAll(lm.getMarkets());
                break;
            }
        }
        return markets;
    }

}
