/*
 * Lazily created singleton for the stock index titles. It gives the base builder market type "0",
 * its own title XML, user .dat file and preference key, and sets no market file.
 */
package com.galrero.pbkit.config.system;

public class PbStockIndexConfigBean extends PbBaseMarketConfigBean{
    private static PbStockIndexConfigBean instance ;

    public static PbStockIndexConfigBean getInstance(){
        if (instance == null) {
            instance = new PbStockIndexConfigBean();
        }
        return instance;
    }

    private PbStockIndexConfigBean() {
        build(new Builder()
                .marketType("0")
                .titleSettingFilename("PbStockZSTitleSetting.xml")
                .userTitleSettingFilename("PbStockZSTitleSetting.dat")
                .titleConfigPrefKey("gpzsconfigpref"));
    }
}
