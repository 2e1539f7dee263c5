/*
 * Gathers, for one hq market, its market record, the daylight bias read from the daylight ini
 * file, and a from/to time zone pair between the market's own zone and the fixed zone 8, swapped
 * when reverse is true. If the market has no record, the offset and both zones stay 0.
 */
package com.galrero.uimanager.data.tools;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbGlobalData;

public class PbTimeAdjust {
    public int hqMarket;
    public int daylightOffset;

    /**
     * Null when PbHQDataManager has no record for the market.
     */
    public PbMarketInfoRecord marketInfo;

    public int fromTimeZone;
    public int toTimeZone;



    public PbTimeAdjust(int market,boolean reverse){
        hqMarket = market;
        PbIniFile m_iniDayLight = PbGlobalData.getInstance().getm_fileDayLightIni();
        marketInfo = PbHQDataManager.getInstance().getMarketInfoByMarket(market);
        if (marketInfo != null) {
            daylightOffset = PbTimeZone.getTimeZoneBias(marketInfo.Code, m_iniDayLight);
            fromTimeZone = marketInfo.TimeZone;
            toTimeZone = 8;
            if (reverse) {
                toTimeZone = fromTimeZone;
                fromTimeZone = 8;
            }
        }
    }
}
