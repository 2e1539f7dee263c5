/*
 * Static helpers for a contract detail screen. For contracts that isWP accepts, the
 * change...TimeZone methods rewrite dates and times in place, using a PbTimeAdjust built from the
 * quote's MarketID; these cover the quote update stamp, the trading sessions, K-line bars, trend
 * points and deal records. Other contracts are left untouched. Icon getters choose a black-theme
 * or default drawable from PbThemeManager's current theme. Preference helpers read and write
 * K-line, band and landscape settings in the "MySettingConfig" store. processHistoryMinutesKLine
 * merges minute bars into wider bars, and the last methods build line-trade and position labels.
 */
package com.galrero.fenrira.stockdetail.util;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.render.PbFFConstants;
import com.galrero.fenrira.settings.bean.PbChoiceItem;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbTimeAdjust;
import com.galrero.uimanager.data.tools.PbTimeZone;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.minidev.json.JSONObject;

public class PbContractDetailUtil {

    /**
     * 行情推送夏令时时间处理
     */
    public static void changeStockTimeZone(PbStockRecord optionStockData) {
        // Both null checks run before isWP, which repeats them and returns false.
        if(optionStockData == null || optionStockData.HQRecord == null){
            return;
        }
        if(!PbContractDetailUtil.isWP(optionStockData)){
            return;
        }
        short local = optionStockData.HQRecord.MarketID;
        // A new SimpleDateFormat per call keeps this non-thread-safe formatter local to the call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        PbTimeAdjust adjust = new PbTimeAdjust(local, false);
        String dateStr = String.valueOf(optionStockData.HQRecord.nUpdateDate);
        if(TextUtils.isEmpty(dateStr)){
            return;
        }
        try{
            // The parsed Date goes into getZoneTime, and nUpdateDate is then re-formatted from
            // that same Date object, so any change getZoneTime makes to it shows up in the stored
            // date.
            Date date = sdf.parse(dateStr);
            if(date == null){
                return;
            }
            // The update stamp is converted as HHMMSS plus milliseconds. Session bounds below use
            // HHMM and pass no date.
            optionStockData.HQRecord.nUpdateTime = PbDataTools.getZoneTime(adjust, optionStockData.HQRecord.nUpdateTime, PbTimeZone.ENUM_LOCAL_TIME_FORMAT.LOCAL_TIME_FORMAT_HHMMSSSSS, date);
            optionStockData.HQRecord.nUpdateDate = Integer.parseInt(sdf.format(date));
            // Start and End hold one entry per trading section; only the first TradeFields entries
            // are converted.
            for(int i=0;i<optionStockData.TradeFields;i++){
                optionStockData.Start[i] = (short) PbDataTools.getZoneTime(adjust, optionStockData.Start[i], PbTimeZone.ENUM_LOCAL_TIME_FORMAT.LOCAL_TIME_FORMAT_HHMM, null);
                optionStockData.End[i] = (short) PbDataTools.getZoneTime(adjust, optionStockData.End[i], PbTimeZone.ENUM_LOCAL_TIME_FORMAT.LOCAL_TIME_FORMAT_HHMM, null);
            }
            // Only the last section's End is tested. If it exceeds 4800 after conversion, every
            // section moves back 2400 (one day); for example, Start 4700 and End 4830 become 2300
            // and 2430.
            if(optionStockData.TradeFields > 0 && optionStockData.End[optionStockData.TradeFields-1] > 2400*2){//结束时间超过两天时整体回退一天
                for(int i=0;i<optionStockData.TradeFields;i++){
                    optionStockData.Start[i] -= 2400;
                    optionStockData.End[i] -= 2400;
                }
            }
        }catch (Exception e){
            // A failure part-way leaves fields converted before it changed and the rest unchanged,
            // and it is only logged.
            PbLog.e("TimeZone", "change hq push daylight time zone error");
        }
    }

    /**
     * kline 时区转化
     */
    public static void changeKLineTimeZone(PbStockRecord record, ArrayList<PbKLineRecord> inputDealArray) {
        if(record == null || record.HQRecord == null || inputDealArray == null){
            return;
        }
        if(!PbContractDetailUtil.isWP(record)){
            return;
        }
        short local = record.HQRecord.MarketID;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        PbTimeAdjust adjust = new PbTimeAdjust(local, false);
        // Records in the list are mutated in place; the list itself keeps its size and order.
        for(int i=0;i<inputDealArray.size();i++){
            PbKLineRecord klineRecord = inputDealArray.get(i);
            String dateStr = String.valueOf(klineRecord.date);
            if(TextUtils.isEmpty(dateStr)){
                continue;
            }
            try{
                Date date = sdf.parse(dateStr);
                if(date == null){
                    continue;
                }
                // Bars use HHMMSS. The date is re-formatted from the same Date object, so it
                // follows whatever getZoneTime did to that object.
                klineRecord.time = PbDataTools.getZoneTime(adjust, klineRecord.time, PbTimeZone.ENUM_LOCAL_TIME_FORMAT.LOCAL_TIME_FORMAT_HHMMSS, date);
                klineRecord.date = Integer.parseInt(sdf.format(date));
            }catch (Exception e){
                // A bad date skips only this bar, and the loop carries on with the next one.
                PbLog.e("TimeZone", "change kline daylight time zone error");
            }
        }
    }

    /**
     * trendline 时区转换
     */
    public static void changeTrendTimeZone(PbStockRecord record, ArrayList<PbTrendRecord> inputDealArray) {
        if(record == null || record.HQRecord == null || inputDealArray == null){
            return;
        }
        if(!PbContractDetailUtil.isWP(record)){
            return;
        }
        short local = record.HQRecord.MarketID;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        PbTimeAdjust adjust = new PbTimeAdjust(local, false);
        for(int i=0;i<inputDealArray.size();i++){
            PbTrendRecord trendRecord = inputDealArray.get(i);
            String dateStr = String.valueOf(trendRecord.date);
            if(TextUtils.isEmpty(dateStr)){
                continue;
            }
            try{
                Date date = sdf.parse(dateStr);
                if(date == null){
                    continue;
                }
                // Trend points are converted as HHMM, not HHMMSS as K-line bars are.
                trendRecord.time = PbDataTools.getZoneTime(adjust, trendRecord.time, PbTimeZone.ENUM_LOCAL_TIME_FORMAT.LOCAL_TIME_FORMAT_HHMM, date);
                trendRecord.date = Integer.parseInt(sdf.format(date));
            }catch (Exception e){
                PbLog.e("TimeZone", "change trend line daylight time zone error");
            }
        }
    }

    /**
     * 时区转换
     */
    public static void changeDetailTimeZone(PbStockRecord record, ArrayList<PbDealRecord> inputDealArray) {
        if(record == null || record.HQRecord == null || inputDealArray == null){
            return;
        }
        if(!PbContractDetailUtil.isWP(record)){
            return;
        }
        short local = record.HQRecord.MarketID;
        PbTimeAdjust adjust = new PbTimeAdjust(local, false);
        for(int i=0;i<inputDealArray.size();i++){
            PbDealRecord dealRecord = inputDealArray.get(i);
            // Deal records supply no date here, so every conversion uses the current device date
            // as reference. Unlike the other converters, no try/catch surrounds this call.
            dealRecord.time = PbDataTools.getZoneTime(adjust, dealRecord.time, PbTimeZone.ENUM_LOCAL_TIME_FORMAT.LOCAL_TIME_FORMAT_HHMMSS, new Date());
        }
    }

    /**
     * 判断当前合约是否为WP
     */
    public static boolean isWP(PbStockRecord optionStockData){
        if(optionStockData == null || optionStockData.HQRecord == null){
            return false;
        }
        // The method reads the record's own MarketID and GroupFlag, not HQRecord's, even though
        // HQRecord must be non-null. It returns true when isStockWP matches, or when isStockGJSXH
        // matches and isStockSHGoldXH does not.
        boolean hasSubNode = PbDataTools.isStockWP(optionStockData.MarketID, optionStockData.GroupFlag);
        boolean isGJLingyu = PbDataTools.isStockGJSXH(optionStockData.MarketID, optionStockData.GroupFlag) && !PbDataTools.isStockSHGoldXH(optionStockData.MarketID, optionStockData.GroupFlag);
        return hasSubNode || isGJLingyu;
    }

    /**
     * Each icon getter reads the theme at call time, so a caller must fetch the id again after a
     * theme switch to get the other drawable.
     */
    public static int getBaoIconResId(){
        boolean isBlackTheme = PbThemeManager.getInstance().isBlackTheme();
        return isBlackTheme ? R.drawable.pb_position_bao_black : R.drawable.pb_position_bao;
    }

    public static int getBeiIconResId(){
        boolean isBlackTheme = PbThemeManager.getInstance().isBlackTheme();
        return isBlackTheme ? R.drawable.pb_position_bei_black : R.drawable.pb_position_bei;
    }

    public static int getQiIconResId(){
        boolean isBlackTheme = PbThemeManager.getInstance().isBlackTheme();
        return isBlackTheme ? R.drawable.pb_position_qi_black : R.drawable.pb_position_qi;
    }

    public static int getTradeBtnResId(){
        boolean isBlackTheme = PbThemeManager.getInstance().isBlackTheme();
        return isBlackTheme ? R.drawable.pb_detail_jy_icon_black : R.drawable.pb_detail_jy_icon;
    }

    public static int getShareBtnResId(){
        boolean isBlackTheme = PbThemeManager.getInstance().isBlackTheme();
        return isBlackTheme ? R.drawable.pb_hq_detail_share_button_black : R.drawable.pb_hq_detail_share_button;
    }

    public static int getMoreBackgroundResId(){
        boolean isBlackTheme = PbThemeManager.getInstance().isBlackTheme();
        return isBlackTheme ? R.drawable.pb_bottom_menu_bg_black : R.drawable.pb_bottom_menu_bg;
    }

    public static int getMoreBtnResId(){
        boolean isBlackTheme = PbThemeManager.getInstance().isBlackTheme();
        return isBlackTheme ? R.drawable.pb_detail_bottom_more_black : R.drawable.pb_detail_bottom_more;
    }

    public static int getMoreAddSelfBtnResId(){
        boolean isBlackTheme = PbThemeManager.getInstance().isBlackTheme();
        return isBlackTheme ? R.drawable.pb_detail_bottom_pop_delete_self_black : R.drawable.pb_detail_bottom_pop_delete_self;
    }

    public static int getMoreAlertBtnResId(){
        boolean isBlackTheme = PbThemeManager.getInstance().isBlackTheme();
        return isBlackTheme ? R.drawable.pb_hq_detail_yujing_selector_black : R.drawable.pb_hq_detail_yujing_selector;
    }

    public static int getMoreTJDBtnResId(){
        boolean isBlackTheme = PbThemeManager.getInstance().isBlackTheme();
        return isBlackTheme ? R.drawable.pb_hq_detail_tiaojiandan_selector_black : R.drawable.pb_hq_detail_tiaojiandan_selector;
    }


    public static int getDeleteSelfBtnResId(){
        boolean isBlackTheme = PbThemeManager.getInstance().isBlackTheme();
        return isBlackTheme ? R.drawable.pb_detail_button_delete_btn_black : R.drawable.pb_detail_button_delete_btn;
    }

    public static int getAddSelfBtnResId(){
        boolean isBlackTheme = PbThemeManager.getInstance().isBlackTheme();
        return isBlackTheme ? R.drawable.pb_detail_add_self_black : R.drawable.pb_detail_add_self;
    }

    public static int getLandscapeAddSelfBtnResId(){
        boolean isBlackTheme = PbThemeManager.getInstance().isBlackTheme();
        return isBlackTheme ? R.drawable.pb_hq_detail_landscape_add_self_black : R.drawable.pb_hq_detail_landscape_add_self;
    }

    public static int getLandscapeDeleteSelfBtnResId(){
        boolean isBlackTheme = PbThemeManager.getInstance().isBlackTheme();
        return isBlackTheme ? R.drawable.pb_hq_detail_landscape_delete_self_black : R.drawable.pb_hq_detail_landscape_delete_self;
    }

    public static int getLandscapeTradeBtnResId(){
        boolean isBlackTheme = PbThemeManager.getInstance().isBlackTheme();
        return isBlackTheme ? R.drawable.pb_hq_detail_landscape_trade_black : R.drawable.pb_hq_detail_landscape_trade;
    }

    public static int getKMKMPopItemResId(){
        boolean isBlackTheme = PbThemeManager.getInstance().isBlackTheme();
        return isBlackTheme ?  R.drawable.pb_quick_trade_btn_selector_black : R.drawable.pb_quick_trade_btn_selector;
    }

    /**
     * The width is clamped to the min/max from PbFFConstants and then truncated to int; with max
     * 20, 12.7 is stored as 12 and 25.0 as 20.
     */
    public static void saveKLineWidthAfterScale(float kLineWidth){
        float maxKLineWidth = PbFFConstants.getMaxKlineWidth();
        float minKLineWidth = PbFFConstants.getMinKlineWidth();
        if(kLineWidth > maxKLineWidth){
            kLineWidth = maxKLineWidth;
        }
        if(kLineWidth < minKLineWidth){
            kLineWidth = minKLineWidth;
        }
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "PREF_KEY_KLINE_SCALE_WIDTH", (int) kLineWidth);
    }

    public static float getKLineWidthAfterScale(Context context){
        // When nothing is saved yet, the default is the context-based default width, truncated to
        // int.
        int lineWidth = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "PREF_KEY_KLINE_SCALE_WIDTH", (int) PbFFConstants.getDefaultKlineWidth(context));
        int maxKlineWidth = PbFFConstants.getMaxKlineWidth();
        int minKlineWidth = PbFFConstants.getMinKlineWidth();
        // Clamping again on read means a stored value outside the current limits still comes back
        // in range.
        if(lineWidth > maxKlineWidth){
            lineWidth = maxKlineWidth;
        }
        if(lineWidth < minKlineWidth){
            lineWidth = minKlineWidth;
        }
        return lineWidth;
    }

    public static float getMultiKLineWidthAfterAdjust(Context context){
        // Unlike the single K-line width, this value is not clamped on read or on save.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "PREF_KEY_MULTI_KLINE_ADJUST", (int) PbFFConstants.getDefaultMultiKlineWidth(context));
    }

    public static void saveMultiKLineWidthAfterAdjust(int lineWidth){
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "PREF_KEY_MULTI_KLINE_ADJUST", lineWidth);
    }

    /**
     * 多K线宽度档位
     */
    public static int getMultiKLineWidthGear(){
        // The gear falls back to PbFFConstants' default gear when nothing is stored.
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "PREF_KEY_MULTI_KLINE_STEP", PbFFConstants.getDefaultMultiKlineGear());
    }

    public static void saveMultiKLineWidthGear(int gear){
        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "PREF_KEY_MULTI_KLINE_STEP", gear);
    }

    public static boolean isBandHighLowPriceOpen(){
        // The band setting defaults to on, and the rate to PbAppConstants.DEFAULT_BAND_RATE.
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "BandHighLowPriceSetting", true);
    }

    public static int getBandHighLowPriceBandRate(){
        return PbPreferenceEngine.getInstance().getInt("MySettingConfig", "band_highlow_rate_value", PbAppConstants.DEFAULT_BAND_RATE);
    }

    public static boolean isLandscapeSubViewShow(){
        // The sub-view counts as shown until closeLandscapeSubView stores false;
        // openLandscapeSubView writes true to the same key.
        return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_IS_LANDSCAPE_SUBVIEW_SHOW", true);
    }

    public static void closeLandscapeSubView(){
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_LANDSCAPE_SUBVIEW_SHOW", false);
    }

    public static void openLandscapeSubView(){
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_IS_LANDSCAPE_SUBVIEW_SHOW", true);
    }

    //处理当日历史分时
    public static ArrayList<PbKLineRecord> processHistoryMinutesKLine(ArrayList<PbKLineRecord> inputHistoryMinuteArray,
                                                                         int minutesViewType,
                                                                         PbStockRecord optionStockData){
        // Empty or null input gives null, not an empty list, so callers must null-check.
        if (inputHistoryMinuteArray == null || inputHistoryMinuteArray.size() <= 0 || optionStockData == null)
        {
            return null;
        }

        // minutesViewType sets how many input bars form one output bar: 8 and 11 give 2, 7 and 9
        // give 3, 13 gives 4, 10 gives 6, and any other value gives 1 (no merging).
        int minuteNumPerBar = 1;

        switch (minutesViewType)
        {
            case 8:
            case 11:
            {
                minuteNumPerBar = 2;
            }
            break;
            case 7:
            case 9:{
                minuteNumPerBar = 3;
            }
            break;
            case 10:
            {
                minuteNumPerBar = 6;
            }
            break;
            case 13:{
                minuteNumPerBar = 4;
            }
            break;
        }

        int currentMunutesNum = 0;

        ArrayList<PbKLineRecord> historyBarsArray = new ArrayList<PbKLineRecord>();
        // The first accumulator copies bar 0 with volume, amount and volSell zeroed, because the
        // loop adds bar 0 into it again at i = 0. High and low tolerate the repeat, since max and
        // min of equal values do not change.
        PbKLineRecord historyMinutesKLineRecord = new PbKLineRecord();
        historyMinutesKLineRecord.Copy(inputHistoryMinuteArray.get(0));
        historyMinutesKLineRecord.volume = 0.0;
        historyMinutesKLineRecord.amount = 0.0;
        historyMinutesKLineRecord.volSell = 0.0;

        int size = inputHistoryMinuteArray.size();

        for (int i = 0; i < size; i++)
        {
            // A bar joins the open group while it is on the same trade day and the group holds
            // fewer than minuteNumPerBar bars. Otherwise the group is closed and this bar starts
            // the next one.
            if (PbKDateTools.same_trade_day(historyMinutesKLineRecord, inputHistoryMinuteArray.get(i), optionStockData)
                    && currentMunutesNum < minuteNumPerBar)
            {
                currentMunutesNum++;

                // Date, time, close, clearPrice, ccl, raiseNum and fallNum take the latest bar's
                // values, while open keeps the group's first value.
                historyMinutesKLineRecord.date = inputHistoryMinuteArray.get(i).date;
                historyMinutesKLineRecord.time = inputHistoryMinuteArray.get(i).time;

                historyMinutesKLineRecord.close = inputHistoryMinuteArray.get(i).close;
                historyMinutesKLineRecord.clearPrice = inputHistoryMinuteArray.get(i).clearPrice;
                historyMinutesKLineRecord.ccl = inputHistoryMinuteArray.get(i).ccl;

                historyMinutesKLineRecord.high = Math.max(historyMinutesKLineRecord.high, inputHistoryMinuteArray.get(i).high);
                historyMinutesKLineRecord.low = Math.min(historyMinutesKLineRecord.low, inputHistoryMinuteArray.get(i).low);

                historyMinutesKLineRecord.volume += inputHistoryMinuteArray.get(i).volume;
                historyMinutesKLineRecord.volSell += inputHistoryMinuteArray.get(i).volSell;
                historyMinutesKLineRecord.amount += inputHistoryMinuteArray.get(i).amount;

                historyMinutesKLineRecord.raiseNum = inputHistoryMinuteArray.get(i).raiseNum;
                historyMinutesKLineRecord.fallNum = inputHistoryMinuteArray.get(i).fallNum;
            }
            else
            {
                // The count restarts at 1 because the bar starting the new group counts as its
                // first member.
                currentMunutesNum = 1;

                historyBarsArray.add(historyMinutesKLineRecord);

                // The new group is the input element itself, not a copy, so later merges write
                // into that entry of inputHistoryMinuteArray.
                historyMinutesKLineRecord = inputHistoryMinuteArray.get(i);
            }
            // The last bar always closes the open group. For example, five same-day bars with
            // minuteNumPerBar 2 yield three bars: bars 0–1, bars 2–3, and bar 4 alone.
            if (i >= size - 1){
                historyBarsArray.add(historyMinutesKLineRecord);
            }
        }

        return historyBarsArray;
    }

    /**
     * 获取画线交易委托价格名称
     */
    public static String getLineTradePrice(boolean shortName) {
        // The result is the short or full name of the price item whose itemId matches the default
        // ignoring case. When none matches, the built-in draw-line price label is used.
        String defaultWTPrice = PbLineTradeUtil.getDefaultWTPrice();
        ArrayList<PbChoiceItem> allLineTradePrice = PbLineTradeUtil.getPriceItems();
        String firstPrice = shortName ? "画线价" : "画线价(触发价)";
        for (PbChoiceItem item : allLineTradePrice) {
            if (item.itemId.equalsIgnoreCase(defaultWTPrice)) {
                firstPrice = shortName ? item.shortName : item.itemName;
                break;
            }
        }
        return firstPrice;
    }

    public static String getLineTradeValidTime() {
        return PbLineTradeUtil.getDefaultValidTime();
    }

    public static String getJzFlagStr(boolean bBuy, boolean bQHQQ, String tradeMarket, JSONObject data, PbFutureOption option) {
        // Only tradeMarket and data are checked, so option must be non-null whenever both are
        // present.
        if (TextUtils.isEmpty(tradeMarket) || data == null) {
            return "--";
        }
        String strJzFlg = "";
        // The market picks the label set. The option market gives 备兑, 权利 or 义务 by isBeiDui, then
        // getMMBZ. The ZQ market gives 买 or 卖 by getMMBZ. Any other market uses bQHQQ and bBuy.
        if (PbDataTools.isStockQiQuan(option.getHqMarket())) {
            if (option.isBeiDui()) {
                strJzFlg = "备兑";
            } else if (option.getMMBZ()) {
                strJzFlg = "权利";
            } else {
                strJzFlg = "义务";
            }
        } else if (PbDataTools.isStockZQ(option.getHqMarket())) {
            if (option.getMMBZ()) {
                strJzFlg = "买";
            } else {
                strJzFlg = "卖";
            }
        } else {
            if (bQHQQ) { // 期货期权
                if (bBuy) {
                    strJzFlg = "权利";
                } else {
                    strJzFlg = "义务";
                }
            } else {
                if (bBuy) {
                    strJzFlg = "多";
                } else {
                    strJzFlg = "空";
                }

            }
            // Only in the last branch, markets supporting PingJin get a suffix from field "503". A
            // missing value counts as 2 and adds 昨, 1 adds 今, and other values add nothing; bBuy
            // with "1" gives 多今.
            if (PbTradeData.IsTradeMarketSupportPingJin(tradeMarket)) {
                String strState = data.getAsString("503");
                int state = 2;
                if (strState != null) {
                    state = PbSTD.StringToInt(strState);
                }
                if (state == 2) {
                    strJzFlg += "昨";
                } else if (state == 1) {
                    strJzFlg += "今";
                }
            }
        }
        return strJzFlg;
    }
}
