/*
 * Formats market quote fields for display and picks their rise or fall colors, which are read from
 * PbThemeManager on every call. Prices arrive as integers that are divided by PriceRate. A
 * sentinel or either int extreme means no data and is shown as "--". The base that rises and falls
 * are measured from is the last close, the last clearing price or the open, chosen per contract
 * category through PbGlobalData. The same base feeds the price, change, change-percent and
 * amplitude fields, the option indicators, the profit analysis and the chart drawing helpers. The
 * class also holds unit conversion, geometry, date and view-type helpers and an app-data cleanup.
 * All members are static, and the mutable state is shared by every caller: CHECKED_VIEW_TYPE and
 * m_dRateWithoutRisk, which the theoretical price reads on each call.
 */
package com.galrero.uimanager.data.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbProfitRecord;
import com.galrero.hqunit.data.PbStockBaseInfoExRecord;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 界面显示的工具：行情字段的格式化、涨跌颜色（随皮肤）、尺寸换算、日期与画图的辅助。
 * 价格为整数，真实价格 = 价格 / PriceRate，显示PriceDecimal位小数；-999999999表示无数据，显示"--"。
 * 涨跌的比较基准由设置决定（昨收、昨结或开盘，见getCustomZDComparePriceType）。
 */
public class PbViewTools {

    /** 无数据时显示的价格 */
    public static final String VIEW_DEFAULT_EMPTY_PRICE = "--";
    /** 行情字段中表示无数据的值 */
    private static final int INVALID_PRICE = -999999999;

    /** 走势、盈亏分析、标的K线的视图类型，其余0~15为K线周期 */
    private static final int VIEW_TYPE_TREND = 1000;
    /**
     * 1003 counts as a K-line view in isKLineViewType even though it lies outside 0 to 15.
     */
    private static final int VIEW_TYPE_BIAODI = 1003;
    /**
     * isMinKLineType scans this list linearly, so the order of the entries has no effect on its
     * result.
     */
    private static final int[] MIN_KLINE_TYPES = {1, 7, 2, 8, 9, 10, 3, 11, 12, 13};

    /** 详情页当前选中的视图类型 */
    public static int CHECKED_VIEW_TYPE = VIEW_TYPE_TREND;

    /** 无风险利率，期权理论价格计算用，可由设置修改 */
    public static float m_dRateWithoutRisk = 0.03f;

    /** 旧版保存的周期类型到新版类型的对照，新旧类型编号相同 */
    public static final HashMap<Integer, String> viewTypeConvertArray = new HashMap<>();

    static {
        // Every listed type maps to its own number as a string, so a lookup only changes the key's
        // type; a type missing from this list gets null from the map.
        int[] types = {VIEW_TYPE_TREND, 1001, VIEW_TYPE_BIAODI, 0, 5, 6, 14, 15, 1, 7, 2, 8, 9, 10, 3, 11, 12, 13};
        for (int type : types) {
            viewTypeConvertArray.put(type, String.valueOf(type));
        }
    }

    /*--------------------------------------------------
                        颜色
    -------------------------------------------------- */

    private static int upColor() {
        // Nothing is stored in this class, so every color lookup goes back to the theme manager's
        // current value.
        return PbThemeManager.getInstance().getUpColor();
    }

    private static int downColor() {
        return PbThemeManager.getInstance().getDownColor();
    }

    private static int equalColor() {
        return PbThemeManager.getInstance().getEqualColor();
    }

    /**
     * 按正负取涨跌颜色：正为涨色，负为跌色，0为平色
     */
    public static int getColor(int value) {
        // Only zero gives the flat color; the sign alone chooses between up and down.
        return value > 0 ? upColor() : (value < 0 ? downColor() : equalColor());
    }

    public static int getColor(float value) {
        // NaN fails both comparisons and therefore also gets the flat color.
        return value > 0 ? upColor() : (value < 0 ? downColor() : equalColor());
    }

    /**
     * 价格与基准价比较的颜色，任一方无数据时为平色
     */
    public static int getColor(int price, int basePrice) {
        // If either side is missing (the sentinel or an int extreme), the result is the flat color
        // rather than a comparison against a meaningless number.
        if (!isValidPrice(price) || !isValidPrice(basePrice)) {
            return equalColor();
        }
        // Example: price 1025 against base 1000 gives +25, the up color.
        return getColor(price - basePrice);
    }

    /**
     * 弹出框（十字光标信息）中的价格颜色
     */
    public static int getPopColor(int price, int basePrice) {
        return getColor(price, basePrice);
    }

    public static int getFDYKColor(double fdyk) {
        // Magnitudes too small for a float become 0 after the cast and show the flat color; every
        // other value keeps its sign.
        return getColor((float) fdyk);
    }

    /**
     * 成交方向的颜色：0买为涨色，1卖为跌色
     */
    public static int getTradeDirectColor(byte inoutflag) {
        // Any flag other than 0 or 1 gets the flat color.
        return inoutflag == 0 ? upColor() : (inoutflag == 1 ? downColor() : equalColor());
    }

    /**
     * 委托状态的颜色：全部成交为涨色，已撤、部成部撤为跌色
     */
    public static int getWtztColor(String status) {
        // The comparison is on whole strings with the literal as receiver, so a null status
        // matches nothing and text with extra characters is not recognised.
        if ("3".equals(status)) {
            return upColor();
        }
        if ("4".equals(status) || "5".equals(status)) {
            return downColor();
        }
        // Other statuses use the theme's general text color, not the flat rise or fall color.
        return PbThemeManager.getInstance().getGeneralTextColor();
    }

    /**
     * 行情字段的颜色：价格与涨跌基准比较，涨跌、涨跌幅、委比委差、仓差按正负，
     * 涨停价为涨色、跌停价为跌色，外盘为涨色、内盘为跌色，其余为普通文字色
     */
    public static int getColorByFieldID(PbStockRecord record, int fieldId) {
        // Without quote data every field is shown in the flat color.
        if (record == null || record.HQRecord == null) {
            return equalColor();
        }
        PbHQRecord hq = record.HQRecord;
        switch (fieldId) {
            case PbHQDefine.FIELD_HQ_OPEN:
            case PbHQDefine.FIELD_HQ_HIGH:
            case PbHQDefine.FIELD_HQ_LOW:
            case PbHQDefine.FIELD_HQ_NOW:
            case PbHQDefine.FIELD_HQ_AVERAGE:
            case PbHQDefine.FIELD_HQ_BUYPRICE:
            case PbHQDefine.FIELD_HQ_SELLPRICE:
            case PbHQDefine.FIELD_HQ_JRJSJ:
            case PbHQDefine.FIELD_HQ_VREF:
                // These prices are compared with the configured base, so the same last price can
                // be up under one setting and down under another; a field that has no data comes
                // out flat.
                return getColor(getPriceOfField(record, fieldId), getCustomZDPrice(record));
            case PbHQDefine.FIELD_HQ_ZD:
            case PbHQDefine.FIELD_HQ_ZD_SIGN:
            case PbHQDefine.FIELD_HQ_ZDF:
            case PbHQDefine.FIELD_HQ_ZDF_SIGN:
                // All four change fields take their color from last price against the base,
                // whichever one is asked for.
                return getColor(hq.nLastPrice, getCustomZDPrice(record));
            case PbHQDefine.FIELD_HQ_UPPRICE:
                // Limit prices get their fixed color only when present; a missing limit is shown
                // flat.
                return isValidPrice(hq.nUpperLimit) ? upColor() : equalColor();
            case PbHQDefine.FIELD_HQ_DOWNPRICE:
                return isValidPrice(hq.nLowerLimit) ? downColor() : equalColor();
            case PbHQDefine.FIELD_HQ_OUTVOLUME:
                return upColor();
            case PbHQDefine.FIELD_HQ_INVOLUME:
                return downColor();
            case PbHQDefine.FIELD_HQ_INDEX_WB:
            case PbHQDefine.FIELD_HQ_INDEX_WC:
                // The bid-ask ratio and the bid-ask difference share one sign: total bid volume
                // minus total ask volume.
                return getColor(getBidAskDiff(hq));
            case PbHQDefine.FIELD_HQ_CC:
                // The change in open interest is current minus previous; the float cast keeps its
                // sign.
                return getColor((float) (hq.dOpenInterest - hq.dLastOpenInterest));
            default:
                // Fields not listed, including yesterday's close and the previous clearing price,
                // use the general text color.
                return PbThemeManager.getInstance().getGeneralTextColor();
        }
    }

    public static int getColorByFieldID(PbStockRecord record, Integer fieldId) {
        // Unboxing throws NullPointerException when fieldId is null.
        return getColorByFieldID(record, fieldId.intValue());
    }

    /** 期权列表中的字段颜色 */
    public static int getColorByFieldID2(PbStockRecord record, int fieldId) {
        // Gives the same result as getColorByFieldID for every field, as do the other panel
        // variants below.
        return getColorByFieldID(record, fieldId);
    }

    /** 盘口中的字段颜色 */
    public static int getPankouColor(PbStockRecord record, int fieldId) {
        return getColorByFieldID(record, fieldId);
    }

    /** 详情页头部盘口的字段颜色 */
    public static int getHeadPankouColorByFieldID(PbStockRecord record, int fieldId) {
        return getColorByFieldID(record, fieldId);
    }

    public static int getHeadPankouColorByFiledId2(PbStockRecord record, int fieldId) {
        return getColorByFieldID(record, fieldId);
    }

    public static int getHeadPankouColorByFiledId3(PbStockRecord record, int fieldId) {
        return getColorByFieldID(record, fieldId);
    }

    /** 按涨跌取的背景色：涨跌色的浅底，其上同色的价格文字仍可读 */
    public static int getColorByFieldBcgMiddle(PbStockRecord record, int fieldId) {
        // The RGB of the field color is kept and its alpha is replaced by 0x26 (38 of 255); for
        // example 0xFFE53935 becomes 0x26E53935.
        return (getColorByFieldID(record, fieldId) & 0x00FFFFFF) | 0x26000000;
    }

    /**
     * 行权价与平值价比较：认购时行权价低于平值为实值，认沽相反；实值涨色，虚值跌色，平值平色
     */
    public static void setColoView(float strikePrice, float pingZhiPrice, View view, boolean isRenGou) {
        // A null view is ignored without an error.
        if (view == null) {
            return;
        }
        // Positive means in the money. A call with strike 2.5 and at-the-money 2.6 gives 0.1, the
        // up color; a put with the same numbers gives -0.1, the down color.
        float diff = isRenGou ? pingZhiPrice - strikePrice : strikePrice - pingZhiPrice;
        // The background is set here, not the text color.
        view.setBackgroundColor(getColor(diff));
    }

    /*--------------------------------------------------
                        涨跌基准
    -------------------------------------------------- */

    /**
     * 合约所属的涨跌基准设置分类：股票ZQ、期权QQ、外盘WP、现货XH、期货QH，其余OTHERS
     */
    private static String getZDPriceTypeKey(PbStockRecord record) {
        // The checks run in a fixed order and the first match wins, so a contract that matches
        // several tests takes the earliest category.
        int market = record.MarketID;
        int groupFlag = record.GroupFlag;
        if (PbDataTools.isStockZQ(market, groupFlag)) {
            return "ZQ";
        }
        // Stock options and futures options share one setting key.
        if (PbDataTools.isStockGPQiQuan(market, groupFlag) || PbDataTools.isStockQHQiQuan(market, groupFlag)) {
            return "QQ";
        }
        if (PbDataTools.isStockWP(market, groupFlag)) {
            return "WP";
        }
        if (PbDataTools.isStockXH(market, groupFlag)) {
            return "XH";
        }
        if (PbDataTools.isStockQH(market, groupFlag)) {
            return "QH";
        }
        // Anything unmatched uses the shared OTHERS setting.
        return "OTHERS";
    }

    /**
     * 涨跌比较基准：0昨收，1昨结，2开盘
     */
    public static int getCustomZDComparePriceType(PbStockRecord record) {
        // A null record gets 0, so it is compared against the last close.
        if (record == null) {
            return 0;
        }
        // The setting is fetched from global data on every call, never kept in this class.
        return PbGlobalData.getInstance().getZDPriceType(getZDPriceTypeKey(record));
    }

    /** 请求字段"20"用的基准类型 */
    public static String getCustomZDComparePriceTypeString(PbStockRecord record) {
        // For example, type 1 becomes the string "1".
        return String.valueOf(getCustomZDComparePriceType(record));
    }

    /**
     * 按排序字段在请求中带上涨跌基准（字段"20"），只有按涨跌、涨跌幅排序时需要
     */
    public static void setZDSortBaseType(PbJSONObject jData, int sortFieldId, String key) {
        // A null request is ignored.
        if (jData == null) {
            return;
        }
        // Only the four change and change-percent fields need the base; sorting by any other field
        // leaves jData unchanged.
        if (sortFieldId == PbHQDefine.FIELD_HQ_ZD || sortFieldId == PbHQDefine.FIELD_HQ_ZD_SIGN
                || sortFieldId == PbHQDefine.FIELD_HQ_ZDF || sortFieldId == PbHQDefine.FIELD_HQ_ZDF_SIGN) {
            // The key comes straight from the caller, unlike getCustomZDComparePriceType, which
            // works it out from a record.
            jData.put("20", String.valueOf(PbGlobalData.getInstance().getZDPriceType(key)), false);
        }
    }

    /**
     * Type 1 picks the last clearing price, type 2 the open, and any other value, including 0 or
     * an unknown type, the last close.
     */
    private static int getBasePrice(int type, int lastClose, int lastClear, int open) {
        int price = type == 1 ? lastClear : (type == 2 ? open : lastClose);
        // 所选基准无数据时退回昨收，再退回昨结
        if (!isValidPrice(price)) {
            // Example: with type 2 before the open there is no open price, so the last close is
            // used. If that is also missing, the last clearing price is returned even when it is
            // missing too, so callers must still check the result for validity.
            price = isValidPrice(lastClose) ? lastClose : lastClear;
        }
        return price;
    }

    /**
     * 行情的涨跌比较价
     */
    public static int getCustomZDPrice(PbStockRecord record) {
        // With no record or quote there is no base, so the sentinel is returned.
        if (record == null || record.HQRecord == null) {
            return INVALID_PRICE;
        }
        PbHQRecord hq = record.HQRecord;
        return getBasePrice(getCustomZDComparePriceType(record), hq.nLastClose, hq.nLastClear, hq.nOpenPrice);
    }

    /**
     * 分时点的涨跌比较价，取该点所在交易日的昨收、昨结或开盘
     */
    public static int getCustomZDComparePriceForTrend(PbStockRecord record, PbTrendRecord trend) {
        // A null trend point falls back to the quote-level base.
        if (trend == null) {
            return getCustomZDPrice(record);
        }
        // The point's own day fields are used, so points from earlier days in a multi-day chart
        // are compared with that day's base.
        return getBasePrice(getCustomZDComparePriceType(record), trend.lastClose, trend.lastClear, trend.todayOpen);
    }

    /**
     * K线的涨跌比较价：昨收、昨结取前一根K线的收盘、结算，开盘取本根K线的开盘
     */
    public static int getCustomZDComparePriceForKLine(PbStockRecord record, PbKLineRecord prev, PbKLineRecord current) {
        // With no previous bar, close and clearing stay at the sentinel, so for the first bar only
        // type 2 with a current bar gives a real base; types 0 and 1 return the sentinel.
        int type = getCustomZDComparePriceType(record);
        int lastClose = prev != null ? prev.close : INVALID_PRICE;
        int lastClear = prev != null ? prev.clearPrice : INVALID_PRICE;
        int open = current != null ? current.open : INVALID_PRICE;
        return getBasePrice(type, lastClose, lastClear, open);
    }

    /*--------------------------------------------------
                        行情字段
    -------------------------------------------------- */

    private static boolean isValidPrice(int price) {
        // Besides the sentinel, Integer.MAX_VALUE and Integer.MIN_VALUE also count as no data, so
        // a field left at either extreme shows "--".
        return price != INVALID_PRICE && price != Integer.MAX_VALUE && price != Integer.MIN_VALUE;
    }

    /**
     * 价格字段的整数值，不是价格字段或无数据时为-999999999
     */
    private static int getPriceOfField(PbStockRecord record, int fieldId) {
        // Without quote data every field resolves to the sentinel.
        if (record == null || record.HQRecord == null) {
            return INVALID_PRICE;
        }
        PbHQRecord hq = record.HQRecord;
        switch (fieldId) {
            case PbHQDefine.FIELD_HQ_YESTERDAY:
                return hq.nLastClose;
            case PbHQDefine.FIELD_HQ_OPEN:
                return hq.nOpenPrice;
            case PbHQDefine.FIELD_HQ_HIGH:
                return hq.nHighPrice;
            case PbHQDefine.FIELD_HQ_LOW:
                return hq.nLowPrice;
            case PbHQDefine.FIELD_HQ_NOW:
                return hq.nLastPrice;
            case PbHQDefine.FIELD_HQ_AVERAGE:
                return hq.nAveragePrice;
            case PbHQDefine.FIELD_HQ_JRJSJ:
                return hq.nClearPrice;
            case PbHQDefine.FIELD_HQ_ZRJSJ:
                return hq.nLastClear;
            case PbHQDefine.FIELD_HQ_UPPRICE:
                return hq.nUpperLimit;
            case PbHQDefine.FIELD_HQ_DOWNPRICE:
                return hq.nLowerLimit;
            case PbHQDefine.FIELD_HQ_BUYPRICE:
                // The best bid is the first level; an empty array counts as no data.
                return hq.buyPrice.length > 0 ? hq.buyPrice[0] : INVALID_PRICE;
            case PbHQDefine.FIELD_HQ_SELLPRICE:
                return hq.sellPrice.length > 0 ? hq.sellPrice[0] : INVALID_PRICE;
            case PbHQDefine.FIELD_HQ_VREF:
                return hq.nVRefPrice;
            default:
                // Fields that are not prices return the sentinel, which every caller then treats
                // as no data.
                return INVALID_PRICE;
        }
    }

    /** 五档买量之和减卖量之和 */
    private static long getBidAskDiff(PbHQRecord hq) {
        // The sum is kept in a long so that several levels of large int volumes cannot overflow;
        // empty arrays give 0.
        long diff = 0;
        for (int v : hq.buyVolume) {
            diff += v;
        }
        for (int v : hq.sellVolume) {
            diff -= v;
        }
        return diff;
    }

    private static long getBidAskSum(PbHQRecord hq) {
        // Uses the same levels as getBidAskDiff but adds both sides; it is the denominator of the
        // bid-ask ratio.
        long sum = 0;
        for (int v : hq.buyVolume) {
            sum += v;
        }
        for (int v : hq.sellVolume) {
            sum += v;
        }
        return sum;
    }

    private static double toRealPrice(int price, int rate) {
        // A rate of 0 or below returns the raw integer: 12345 with rate 1000 gives 12.345, but
        // with rate 0 it stays 12345.
        return rate > 0 ? (double) price / rate : price;
    }

    /** 合约的最新价，没有时用涨跌基准价（真实价格） */
    private static double getNowOrBasePrice(PbStockRecord record) {
        // Returns 0 when there is no record or quote.
        if (record == null || record.HQRecord == null) {
            return 0;
        }
        int price = record.HQRecord.nLastPrice;
        // A last price of 0 is treated as no trade yet, so the base is used instead, as happens
        // before the open.
        if (!isValidPrice(price) || price == 0) {
            price = getCustomZDPrice(record);
        }
        // Returns 0 when neither price is valid; the option callers check for a value above 0
        // before dividing by it.
        return isValidPrice(price) ? toRealPrice(price, record.PriceRate) : 0;
    }

    /**
     * 行情字段的显示文字
     */
    public static String getStringByFieldID(PbStockRecord record, int fieldId) {
        // No underlying is given, and unit suffixes are allowed.
        return getStringByFieldID(record, fieldId, null, true);
    }

    public static String getStringByFieldID(PbStockRecord record, int fieldId, PbStockRecord biaodiRecord) {
        return getStringByFieldID(record, fieldId, biaodiRecord, true);
    }

    /**
     * @param biaodiRecord 期权的标的合约，期权的杠杆、溢价、内在价值等字段用
     * @param bUnit        数量、金额过大时是否以万、亿为单位
     */
    public static String getStringByFieldID(PbStockRecord record, int fieldId, PbStockRecord biaodiRecord, boolean bUnit) {
        // A null record shows "--" for every field.
        if (record == null) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        switch (fieldId) {
            case PbHQDefine.FIELD_HQ_CODE:
                // Code and name come back as empty strings, not "--", when missing.
                return record.ContractID == null ? "" : record.ContractID;
            case PbHQDefine.FIELD_HQ_NAME:
            case PbHQDefine.FIELD_HQ_NAME_ANSI:
                return record.ContractName == null ? "" : record.ContractName;
            case PbHQDefine.FIELD_HQ_XQJ:
                if (record.OptionRecord == null) {
                    return VIEW_DEFAULT_EMPTY_PRICE;
                }
                // The strike is already a real float, so only the decimal count is applied and
                // nothing is divided by PriceRate.
                return getStringByFloatPrice(record.OptionRecord.StrikePrice, record.PriceDecimal);
            case PbHQDefine.FIELD_HQ_EXPIRE_DATE:
                // No option data shows "--", and a date of 0 or below also shows "--" through
                // formatDateFromINT.
                return record.OptionRecord == null ? VIEW_DEFAULT_EMPTY_PRICE : formatDateFromINT(record.OptionRecord.StrikeDate);
            case PbHQDefine.FIELD_HQ_Delta:
            case PbHQDefine.FIELD_HQ_Gamma:
            case PbHQDefine.FIELD_HQ_Theta:
            case PbHQDefine.FIELD_HQ_Rho:
            case PbHQDefine.FIELD_HQ_Vega:
            case PbHQDefine.FIELD_HQ_YHBDL:
            case PbHQDefine.FIELD_HQ_LSBDL:
            case PbHQDefine.FIELD_HQ_TheoryPrice:
            case PbHQDefine.FIELD_HQ_GGL:
            case PbHQDefine.FIELD_HQ_ZSGGL:
            case PbHQDefine.FIELD_HQ_NZJZ:
            case PbHQDefine.FIELD_HQ_SJJZ:
            case PbHQDefine.FIELD_HQ_YJL:
            case PbHQDefine.FIELD_HQ_XZD:
                // Greeks and volatilities need only OptionRecord; the price-based indicators also
                // need biaodiRecord with quote data.
                return getOptionFieldString(record, fieldId, biaodiRecord);
            default:
                break;
        }
        // Every field below needs quote data; without it they all show "--".
        PbHQRecord hq = record.HQRecord;
        if (hq == null) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        // The base is worked out once here and shared by the price, change and amplitude fields.
        int base = getCustomZDPrice(record);
        switch (fieldId) {
            case PbHQDefine.FIELD_HQ_YESTERDAY:
            case PbHQDefine.FIELD_HQ_OPEN:
            case PbHQDefine.FIELD_HQ_HIGH:
            case PbHQDefine.FIELD_HQ_LOW:
            case PbHQDefine.FIELD_HQ_NOW:
            case PbHQDefine.FIELD_HQ_AVERAGE:
            case PbHQDefine.FIELD_HQ_JRJSJ:
            case PbHQDefine.FIELD_HQ_ZRJSJ:
            case PbHQDefine.FIELD_HQ_UPPRICE:
            case PbHQDefine.FIELD_HQ_DOWNPRICE:
            case PbHQDefine.FIELD_HQ_BUYPRICE:
            case PbHQDefine.FIELD_HQ_SELLPRICE:
            case PbHQDefine.FIELD_HQ_VREF:
                // The base is passed along, but only the integer price affects the text.
                return getStringByPrice(getPriceOfField(record, fieldId), base, record.PriceDecimal, record.PriceRate);
            case PbHQDefine.FIELD_HQ_ZD:
            case PbHQDefine.FIELD_HQ_ZD_SIGN:
                // Change needs both last price and base. With rate 100 and 2 decimals, last 1050
                // and base 1000 give "0.50", or "+0.50" for the signed field.
                if (!isValidPrice(hq.nLastPrice) || !isValidPrice(base)) {
                    return VIEW_DEFAULT_EMPTY_PRICE;
                }
                return getStringByInt(hq.nLastPrice - base, record.PriceDecimal, record.PriceRate,
                        fieldId == PbHQDefine.FIELD_HQ_ZD_SIGN);
            case PbHQDefine.FIELD_HQ_ZDF:
            case PbHQDefine.FIELD_HQ_ZDF_SIGN:
                if (!isValidPrice(hq.nLastPrice) || !isValidPrice(base)) {
                    return VIEW_DEFAULT_EMPTY_PRICE;
                }
                // Example: 50 × 100 / 1000 = 5, shown as "5.00%", with "+" only for the signed
                // field.
                return getZDF(hq.nLastPrice - base, base, 1, true, fieldId == PbHQDefine.FIELD_HQ_ZDF_SIGN);
            case PbHQDefine.FIELD_HQ_ZHENFU:
                if (!isValidPrice(hq.nHighPrice) || !isValidPrice(hq.nLowPrice) || !isValidPrice(base)) {
                    return VIEW_DEFAULT_EMPTY_PRICE;
                }
                // Amplitude is high minus low over the same base and is never signed: high 1080,
                // low 990 and base 1000 give "9.00%".
                return getZDF(hq.nHighPrice - hq.nLowPrice, base, 1, true, false);
            case PbHQDefine.FIELD_HQ_VOLUME:
                // Volume is divided by VolUnit when that is above 1 and then rounded: 12345 with
                // VolUnit 100 shows "123". Values longer than six digits get a unit when bUnit is
                // set.
                return getStringByVolume(hq.volume, record.MarketID, record.VolUnit, 6, false, bUnit);
            case PbHQDefine.FIELD_HQ_CURVOL:
                return getStringByVolume(hq.nCurrentVolume, record.MarketID, record.VolUnit, 6, false, bUnit);
            case PbHQDefine.FIELD_HQ_AMOUNT:
                // Amount is not divided by VolUnit, only passed through the six-digit unit rule.
                return getStringByAmount(hq.amount, record.MarketID, 1, 6, false, bUnit);
            case PbHQDefine.FIELD_HQ_BVOLUME1:
                // The level-one bid volume is shown only when the level-one bid price is valid, so
                // an empty book shows "--" rather than 0.
                return hq.buyVolume.length > 0 && isValidPrice(hq.buyPrice[0])
                        ? getStringByVolume(hq.buyVolume[0], record.MarketID, record.VolUnit, 6, false, bUnit)
                        : VIEW_DEFAULT_EMPTY_PRICE;
            case PbHQDefine.FIELD_HQ_SVOLUME1:
                return hq.sellVolume.length > 0 && isValidPrice(hq.sellPrice[0])
                        ? getStringByVolume(hq.sellVolume[0], record.MarketID, record.VolUnit, 6, false, bUnit)
                        : VIEW_DEFAULT_EMPTY_PRICE;
            case PbHQDefine.FIELD_HQ_CCL:
                // Open interest is not divided by VolUnit.
                return getStringByVolume(hq.dOpenInterest, record.MarketID, 1, 6, false, bUnit);
            case PbHQDefine.FIELD_HQ_CC:
                // The open interest change is signed, so an increase gets a leading "+".
                return getStringByVolume(hq.dOpenInterest - hq.dLastOpenInterest, record.MarketID, 1, 6, true, bUnit);
            case PbHQDefine.FIELD_HQ_CJBS:
                // The trade count is shown raw, without any unit or validity check.
                return String.valueOf(hq.nTradeTicks);
            case PbHQDefine.FIELD_HQ_INDEX_WB: {
                long sum = getBidAskSum(hq);
                // An empty book has no total and shows "--" instead of dividing by zero.
                if (sum == 0) {
                    return VIEW_DEFAULT_EMPTY_PRICE;
                }
                // Example: bids 300 and asks 100 give 200 × 100 / 400 = 50.00%.
                return String.format(Locale.US, "%.2f%%", getBidAskDiff(hq) * 100.0 / sum);
            }
            case PbHQDefine.FIELD_HQ_INDEX_WC:
                // The bid-ask difference uses the volume formatter, so it is divided by VolUnit
                // like other volumes.
                return getStringByVolume(getBidAskDiff(hq), record.MarketID, record.VolUnit, 6, false, bUnit);
            case PbHQDefine.FIELD_HQ_LB:
                return getLB(record);
            default:
                // Field IDs not handled here show "--".
                return VIEW_DEFAULT_EMPTY_PRICE;
        }
    }

    /**
     * 带基本资料的字段：换手率、流通股本、总股本，其余同getStringByFieldID
     */
    public static String getStringByFieldID(PbStockRecord record, PbStockBaseInfoRecord baseInfo, int fieldId) {
        // Unit suffixes are allowed.
        return getStringByFieldID(record, baseInfo, fieldId, true);
    }

    public static String getStringByFieldID(PbStockRecord record, PbStockBaseInfoRecord baseInfo, Integer fieldId) {
        // Unboxing throws NullPointerException when fieldId is null.
        return getStringByFieldID(record, baseInfo, fieldId.intValue(), true);
    }

    public static String getStringByFieldID(PbStockRecord record, PbStockBaseInfoRecord baseInfo, int fieldId, boolean bUnit) {
        // Base-info fields are handled only when both the record and the base info are present;
        // otherwise the ID falls through to the plain quote overload, where these IDs hit its "--"
        // default.
        if (baseInfo != null && record != null) {
            switch (fieldId) {
                case PbHQDefine.FIELD_HQ_HSL:
                    return record.HQRecord == null ? VIEW_DEFAULT_EMPTY_PRICE
                            : getHSL(record.HQRecord.volume, baseInfo.FlowCapital, true);
                case PbHQDefine.FIELD_HQ_LTGB:
                case PbHQDefine.FIELD_HQ_LTBG:
                    // Share counts go through the amount formatter, so they are never divided by
                    // VolUnit.
                    return getStringByAmount(baseInfo.FlowCapital, record.MarketID, 1, 6, false, bUnit);
                case PbHQDefine.FIELD_HQ_ZGB:
                    return getStringByAmount(baseInfo.TotalCapital, record.MarketID, 1, 6, false, bUnit);
                case PbHQDefine.FIELD_HQ_LTSZ:
                    // Market value is shares times the real last price, or the base price when
                    // nothing has traded; with neither price available the result is 0.
                    return getStringByAmount(baseInfo.FlowCapital * getNowOrBasePrice(record), record.MarketID, 1, 6, false, bUnit);
                case PbHQDefine.FIELD_HQ_ZSZ:
                    return getStringByAmount(baseInfo.TotalCapital * getNowOrBasePrice(record), record.MarketID, 1, 6, false, bUnit);
                case PbHQDefine.FIELD_HQ_SYL:
                    // A profit of zero shows "--" instead of dividing by zero; a negative profit
                    // gives a negative ratio.
                    return baseInfo.LastAvgProfit == 0 ? VIEW_DEFAULT_EMPTY_PRICE
                            : String.format(Locale.US, "%.2f", getNowOrBasePrice(record) / baseInfo.LastAvgProfit);
                case PbHQDefine.FIELD_HQ_SJL:
                    // Same rule for net assets: a zero denominator shows "--".
                    return baseInfo.AvgNetAssets == 0 ? VIEW_DEFAULT_EMPTY_PRICE
                            : String.format(Locale.US, "%.2f", getNowOrBasePrice(record) / baseInfo.AvgNetAssets);
                default:
                    break;
            }
        }
        // Any other field, or missing base info, is formatted without an underlying.
        return getStringByFieldID(record, fieldId, null, bUnit);
    }

    /**
     * 全市场（含期权）的字段文字，期权字段用标的合约计算
     */
    public static String getStringByFieldIDAllMarket(PbStockRecord record, int fieldId, PbStockRecord biaodiRecord,
                                                     PbStockBaseInfoRecord baseInfo) {
        // The underlying is used only for option contracts. Everything else goes through the
        // base-info overload, which always allows unit suffixes.
        if (biaodiRecord != null && record != null && record.OptionRecord != null) {
            return getStringByFieldID(record, fieldId, biaodiRecord);
        }
        return getStringByFieldID(record, baseInfo, fieldId);
    }

    /**
     * 扩展资料的标志字段：是否未盈利、表决权差异、协议控制、融资融券、股转、注册制，显示"是"或"否"
     */
    public static String getStringExByFieldID(PbStockRecord record, PbStockBaseInfoExRecord exRecord, int fieldId) {
        // With no extended record every flag shows "--".
        if (exRecord == null) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        char flag;
        switch (fieldId) {
            case PbHQDefine.FIELD_HQ_NO_PROFIT:
                flag = exRecord.NoProfit;
                break;
            case PbHQDefine.FIELD_HQ_VR_DIFF:
                flag = exRecord.VotingRights;
                break;
            case PbHQDefine.FIELD_HQ_VIE:
                flag = exRecord.VIE;
                break;
            case PbHQDefine.FIELD_HQ_RZRQ_FLAG:
                // The margin flag counts as set when either the fund lending or the stock lending
                // flag is set, and is turned into '1' so that isFlagSet accepts it.
                flag = (isFlagSet(exRecord.LendFundFlag) || isFlagSet(exRecord.LendStockFlag)) ? '1' : '0';
                break;
            case PbHQDefine.FIELD_HQ_SC_FLAG:
                flag = exRecord.SCFlag;
                break;
            case PbHQDefine.FIELD_HQ_REG_FLAG:
                flag = exRecord.Registration;
                break;
            default:
                // Other fields fall back to plain quote formatting without base info.
                return getStringByFieldID(record, fieldId);
        }
        return isFlagSet(flag) ? "是" : "否";
    }

    private static boolean isFlagSet(char flag) {
        // Accepts '1', 'Y', 'y' and the char with code 1; '0', 'N' and anything else count as not
        // set.
        return flag == '1' || flag == 'Y' || flag == 'y' || flag == 1;
    }

    /**
     * 量比：当前成交量 / (5日每分钟均量 × 已交易分钟数)
     */
    private static String getLB(PbStockRecord record) {
        // HQRecord must be non-null; the only caller reaches this after its own null check.
        PbHQRecord hq = record.HQRecord;
        // Dividing by 100 turns the hhmmss update time into hhmm.
        int minutes = getTradedMinutes(record, hq.nUpdateTime / 100);
        // A zero or negative average, or no traded minutes, gives "--" and avoids dividing by
        // zero.
        if (hq.Avg5Volume <= 0 || minutes <= 0) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        // Example: volume 60000, an average of 500 per minute and 60 minutes traded give 60000 /
        // 30000 = 2.00.
        return String.format(Locale.US, "%.2f", hq.volume / (hq.Avg5Volume * minutes));
    }

    /** 从开盘到hhmm已交易的分钟数 */
    private static int getTradedMinutes(PbStockRecord record, int hhmm) {
        int minutes = 0;
        // The loop is bounded by both TradeFields and the array length, so a count larger than
        // Start cannot index past it.
        for (int i = 0; i < record.TradeFields && i < record.Start.length; i++) {
            int start = record.Start[i];
            int end = record.End[i];
            int total = PbSTD.getMinutes(start, end);
            // 从首个时段开始计时，未开始的时段为负
            int passed = PbSTD.getMinutes(record.Start[0], hhmm) - PbSTD.getMinutes(record.Start[0], start);
            // Clamped to the session length: a session not yet reached adds 0, a finished one adds
            // all its minutes.
            minutes += Math.max(0, Math.min(total, passed));
            // The loop stops at the first session that is still running or not yet reached, so
            // later sessions are never counted.
            if (passed < total) {
                break;
            }
        }
        return minutes;
    }

    /*--------------------------------------------------
                        期权指标
    -------------------------------------------------- */

    private static String getOptionFieldString(PbStockRecord record, int fieldId, PbStockRecord biaodi) {
        // Without option data every option field shows "--".
        if (record.OptionRecord == null) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        switch (fieldId) {
            case PbHQDefine.FIELD_HQ_Delta:
                // The Greeks are stored values shown to four decimals; nothing is computed here.
                return String.format(Locale.US, "%.4f", record.OptionRecord.Delta);
            case PbHQDefine.FIELD_HQ_Gamma:
                return String.format(Locale.US, "%.4f", record.OptionRecord.Gamma);
            case PbHQDefine.FIELD_HQ_Theta:
                return String.format(Locale.US, "%.4f", record.OptionRecord.Theta);
            case PbHQDefine.FIELD_HQ_Rho:
                return String.format(Locale.US, "%.4f", record.OptionRecord.Rho);
            case PbHQDefine.FIELD_HQ_Vega:
                return String.format(Locale.US, "%.4f", record.OptionRecord.Vega);
            case PbHQDefine.FIELD_HQ_YHBDL:
                // Volatilities are stored as fractions and shown as percentages: 0.235 becomes
                // "23.50%".
                return String.format(Locale.US, "%.2f%%", record.OptionRecord.ImpliedVolatility * 100);
            case PbHQDefine.FIELD_HQ_LSBDL:
                return String.format(Locale.US, "%.2f%%", record.OptionRecord.HisVolatility * 100);
            default:
                break;
        }
        // The remaining indicators need the underlying's quote.
        if (biaodi == null || biaodi.HQRecord == null) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        // Both values are real prices taken from the last trade or, failing that, from the base.
        double s = getNowOrBasePrice(biaodi);
        double p = getNowOrBasePrice(record);
        double k = record.OptionRecord.StrikePrice;
        // OptionCP 0 is treated as a call and every other value as a put, throughout this class.
        boolean call = record.OptionRecord.OptionCP == 0;
        // Intrinsic value is never negative: a call with s 3.0 and k 2.8 gives 0.2, while a put
        // with the same numbers gives 0.
        double intrinsic = Math.max(call ? s - k : k - s, 0);
        switch (fieldId) {
            case PbHQDefine.FIELD_HQ_TheoryPrice: {
                // Years are counted at 365 days each; a past date gives a negative value and an
                // unparsable one gives 0.
                double years = getYearsDruationFromToday(record.OptionRecord.StrikeDate);
                // Priced by PbFinanceModel.GetOptionBSPrice from historical volatility,
                // m_dRateWithoutRisk and years to expiry, so changing m_dRateWithoutRisk changes
                // the next result.
                double price = PbFinanceModel.GetOptionBSPrice(record.OptionRecord.OptionCP, 0, s, k,
                        record.OptionRecord.HisVolatility, m_dRateWithoutRisk, years);
                return getStringByFloatPrice((float) price, record.PriceDecimal);
            }
            case PbHQDefine.FIELD_HQ_GGL:
                // Leverage is underlying price over option price: s 3.0 and p 0.15 give "20.00";
                // no option price shows "--".
                return p > 0 ? String.format(Locale.US, "%.2f", s / p) : VIEW_DEFAULT_EMPTY_PRICE;
            case PbHQDefine.FIELD_HQ_ZSGGL:
                // Effective leverage also multiplies by the absolute Delta: Delta -0.5 with the
                // same prices gives "10.00".
                return p > 0 ? String.format(Locale.US, "%.2f", Math.abs(record.OptionRecord.Delta) * s / p) : VIEW_DEFAULT_EMPTY_PRICE;
            case PbHQDefine.FIELD_HQ_NZJZ:
                return getStringByFloatPrice((float) intrinsic, record.PriceDecimal);
            case PbHQDefine.FIELD_HQ_SJJZ:
                // Time value is the option price minus intrinsic value: p 0.25 with intrinsic 0.2
                // gives 0.05.
                return getStringByFloatPrice((float) (p - intrinsic), record.PriceDecimal);
            case PbHQDefine.FIELD_HQ_YJL:
                // The option price is narrowed to float before getYJL, and the fraction is
                // multiplied by 100 for display.
                return String.format(Locale.US, "%.2f%%", getYJL((float) p, record, biaodi) * 100);
            case PbHQDefine.FIELD_HQ_XZD:
                // Shown as a percentage; positive means out of the money, as in getXSDDouble.
                return String.format(Locale.US, "%.2f%%", getXZD(record, biaodi) * 100);
            default:
                return VIEW_DEFAULT_EMPTY_PRICE;
        }
    }

    /**
     * 溢价率：认购(行权价+权利金)/标的价-1，认沽1-(行权价-权利金)/标的价
     */
    public static float getYJL(float optionPrice, PbStockRecord option, PbStockRecord biaodi) {
        double s = getNowOrBasePrice(biaodi);
        // With no underlying price or no option data the result is 0, which callers display as
        // 0.00%.
        if (s <= 0 || option == null || option.OptionRecord == null) {
            return 0;
        }
        double k = option.OptionRecord.StrikePrice;
        if (option.OptionRecord.OptionCP == 0) {
            // Example call: k 2.8, premium 0.3 and s 3.0 give 3.1 / 3.0 − 1 ≈ 0.0333.
            return (float) ((k + optionPrice) / s - 1);
        }
        // Example put: k 3.2, premium 0.3 and s 3.0 give 1 − 2.9 / 3.0 ≈ 0.0333.
        return (float) (1 - (k - optionPrice) / s);
    }

    /**
     * 虚值度：认购(行权价-标的价)/标的价，认沽(标的价-行权价)/标的价，正为虚值
     */
    public static float getXZD(PbStockRecord option, PbStockRecord biaodi) {
        // Same value as getXSDDouble, narrowed to float.
        return (float) getXSDDouble(option, biaodi);
    }

    public static double getXSDDouble(PbStockRecord option, PbStockRecord biaodi) {
        double s = getNowOrBasePrice(biaodi);
        if (s <= 0 || option == null || option.OptionRecord == null) {
            return 0;
        }
        double k = option.OptionRecord.StrikePrice;
        // Example: k 3.2 and s 3.0 give 0.0667 for a call (out of the money) and −0.0667 for a put
        // (in the money).
        return option.OptionRecord.OptionCP == 0 ? (k - s) / s : (s - k) / s;
    }

    /** 是否实值期权 */
    public static boolean isRealValueOPtion(PbStockRecord option, PbStockRecord biaodi) {
        // A missing price makes moneyness 0, so the option then counts as not in the money.
        return getXSDDouble(option, biaodi) < 0;
    }

    /**
     * 到期盈亏分析：标的价格按10%一档分布在现价两侧，各档的到期收益、收益率和（按历史波动率×预期比率的
     * 对数正态分布）落在该档的概率；average记录概率加权的平均收益、收益率和盈利概率
     */
    public static List<PbProfitRecord> getProfitRecordList(float bdyqbl, PbStockRecord option, PbStockRecord biaodi,
                                                           PbProfitRecord average, int count) {
        // A new list is returned on every call; invalid input gives an empty list rather than
        // null.
        List<PbProfitRecord> list = new ArrayList<>();
        if (option == null || option.OptionRecord == null || count <= 0) {
            return list;
        }
        double s0 = getNowOrBasePrice(biaodi);
        double premium = getNowOrBasePrice(option);
        // Both the underlying price and the premium must be positive, since the premium is a
        // divisor and the underlying the centre of the table.
        if (s0 <= 0 || premium <= 0) {
            return list;
        }
        double k = option.OptionRecord.StrikePrice;
        boolean call = option.OptionRecord.OptionCP == 0;
        // StrikeUnit multiplies the per-unit profit into sy; values of 0 or below are taken as 1.
        int unit = option.OptionRecord.StrikeUnit > 0 ? option.OptionRecord.StrikeUnit : 1;
        // At least one day is used, so an expired or same-day option still gets a nonzero spread.
        double years = Math.max(getYearsDruationFromToday(option.OptionRecord.StrikeDate), 1.0 / 365);
        // The volatility, scaled by bdyqbl, is floored at 0.0001 before being multiplied by
        // sqrt(years), which keeps sigma, the divisor below, nonzero.
        double sigma = Math.max(option.OptionRecord.HisVolatility * bdyqbl, 0.0001) * Math.sqrt(years);
        double step = PbProfitRecord.ProfitAnalyse_TablePriceRate;
        // center places the current price in the middle row: count 5 gives center 2 and offsets of
        // +2, +1, 0, −1 and −2 steps, highest price first.
        double center = (count - 1) / 2.0;
        double pjsy = 0, pjsyl = 0, winRate = 0;
        for (int i = 0; i < count; i++) {
            // With a step of 0.1 and s0 3.0, row 0 of five is priced at 3.6 and covers 3.45 to
            // 3.75.
            double offset = (center - i) * step;
            double price = s0 * (1 + offset);
            double low = s0 * (1 + offset - step / 2);
            double high = s0 * (1 + offset + step / 2);
            // The last row takes everything below its upper edge, and a row whose lower edge is at
            // or below 0 starts at probability 0, so the lower tail falls into the end rows.
            double pLow = (i == count - 1 || low <= 0) ? 0 : PbFinanceModel.normalCDF(Math.log(low / s0) / sigma);
            // The first row takes everything above its lower edge, so with the clamping above the
            // row probabilities add up to 1.
            double pHigh = i == 0 ? 1 : PbFinanceModel.normalCDF(Math.log(high / s0) / sigma);
            // Payoff at expiry for a call or a put at the row price, never negative.
            double payoff = Math.max(call ? price - k : k - price, 0);
            PbProfitRecord record = new PbProfitRecord();
            // Prices below 0, which occur when offsets pass −100%, are shown as 0.
            record.price = (float) Math.max(price, 0);
            // Example: payoff 0.6, premium 0.3 and StrikeUnit 10000 give a profit of 3000.
            record.sy = (payoff - premium) * unit;
            // With the same numbers the return is (0.6 − 0.3) / 0.3 = 1.0.
            record.syl = (float) ((payoff - premium) / premium);
            // Rounding can make pHigh slightly below pLow; such rows are clamped to 0.
            record.rate = (float) Math.max(pHigh - pLow, 0);
            list.add(record);
            pjsy += record.rate * record.sy;
            pjsyl += record.rate * record.syl;
            // The win rate adds up the probabilities of only the rows with a positive profit.
            if (record.sy > 0) {
                winRate += record.rate;
            }
        }
        // average is optional; when given, its price is the current underlying price, not a
        // weighted one.
        if (average != null) {
            average.price = (float) s0;
            average.sy = pjsy;
            average.syl = (float) pjsyl;
            average.rate = (float) winRate;
        }
        return list;
    }

    /*--------------------------------------------------
                        数值格式
    -------------------------------------------------- */

    private static String formatDecimal(double value, int decimal) {
        // Going through Double.toString avoids the double's binary expansion, so 2.675 rounds to
        // 2.68 rather than 2.67. A negative decimal count is treated as 0, and toPlainString never
        // gives exponent notation.
        return new BigDecimal(Double.toString(value)).setScale(Math.max(decimal, 0), RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 整数价格转文字：price / rate，保留decimal位小数，无数据为"--"
     *
     * @param basePrice 该价格的比较基准，不影响文字
     */
    public static String getStringByPrice(int price, int basePrice, int decimal, int rate) {
        // Missing data shows "--"; a valid 0 is formatted normally, for example "0.00".
        if (!isValidPrice(price)) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        // Example: 12345 with rate 100 and 2 decimals gives "123.45".
        return formatDecimal(toRealPrice(price, rate), decimal);
    }

    public static String getStringByPrice(int price, int decimal, int rate) {
        // The price is its own base, which has no effect on the text.
        return getStringByPrice(price, price, decimal, rate);
    }

    /**
     * 整数差值转文字，bSign时正数带"+"
     */
    public static String getStringByInt(int value, int decimal, int rate, boolean bSign) {
        // There is no validity check, so callers must exclude the sentinel first. Example: −25
        // with rate 100 and 2 decimals gives "−0.25", and 25 with bSign gives "+0.25".
        String text = formatDecimal(toRealPrice(value, rate), decimal);
        return (bSign && value > 0) ? "+" + text : text;
    }

    public static float getFloatPriceByInt(int price, int decimal, int rate) {
        // Missing data gives 0, which cannot be told apart from a real 0.
        if (!isValidPrice(price)) {
            return 0;
        }
        // Rounded to decimal places before narrowing, so the float is the nearest one to the
        // rounded value.
        return new BigDecimal(Double.toString(toRealPrice(price, rate))).setScale(Math.max(decimal, 0), RoundingMode.HALF_UP).floatValue();
    }

    public static String getStringByFloatPrice(float price, int decimal) {
        // There is no sentinel check; the float is formatted as it is given.
        return formatDecimal(price, decimal);
    }

    public static String getStringByFloatPrice(Float price, int decimal) {
        // A null price shows "--".
        return price == null ? VIEW_DEFAULT_EMPTY_PRICE : formatDecimal(price, decimal);
    }

    /**
     * @param basePrice 比较基准，不影响文字
     */
    public static String getStringByFloatPrice(float price, int basePrice, int decimal) {
        // basePrice is ignored.
        return formatDecimal(price, decimal);
    }

    /**
     * 数字串保留dotLen位小数，不是数字时原样返回
     */
    public static String getFormatDotlenPrice(String price, int dotLen) {
        // Non-numeric text is returned unchanged and null becomes "".
        if (!isNumeric(price)) {
            return price == null ? "" : price;
        }
        // The text is parsed with PbSTD.StringToDouble, then rounded half up.
        return formatDecimal(PbSTD.StringToDouble(price), dotLen);
    }

    public static String getFromatDotlenPrice(String price, int dotLen) {
        // Same as getFormatDotlenPrice.
        return getFormatDotlenPrice(price, dotLen);
    }

    public static String getFromatDotlenPrice(double price, int dotLen) {
        // Formats the double directly, with no numeric check.
        return formatDecimal(price, dotLen);
    }

    /** 字段的价格（真实价格），无数据为0 */
    public static float getPriceByFieldNo(int fieldId, PbStockRecord record) {
        // Missing data or a non-price field gives 0.
        int price = getPriceOfField(record, fieldId);
        return isValidPrice(price) ? (float) toRealPrice(price, record.PriceRate) : 0;
    }

    public static float getFloatPriceByFieldID(PbStockRecord record, int fieldId) {
        return getPriceByFieldNo(fieldId, record);
    }

    public static String getStrPriceByFieldNo(int fieldId, PbStockRecord record) {
        if (record == null) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        // The base argument is 0 because it does not affect the text.
        return getStringByPrice(getPriceOfField(record, fieldId), 0, record.PriceDecimal, record.PriceRate);
    }

    /**
     * 字段价格，无数据时用涨跌基准价（如未开盘时的最新价）
     */
    public static String getStrNowPriceWithBasePrice(int fieldId, PbStockRecord record) {
        if (record == null) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        int price = getPriceOfField(record, fieldId);
        // A missing price or a 0 price falls back to the base, for example the last close before
        // the open.
        if (!isValidPrice(price) || price == 0) {
            price = getCustomZDPrice(record);
        }
        return getStringByPrice(price, 0, record.PriceDecimal, record.PriceRate);
    }

    /**
     * 涨跌幅文字：zd / base × 100
     *
     * @param multiple 涨跌的倍数
     * @param bPercent 是否带"%"
     * @param bSign    正数是否带"+"
     */
    public static String getZDF(int zd, int base, int multiple, boolean bPercent, boolean bSign) {
        // A zero base is rejected before dividing.
        if (base == 0 || !isValidPrice(base) || !isValidPrice(zd)) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        // The multiplication is done in double, so large zd or multiple values cannot overflow
        // int: zd 50, multiple 1 and base 1000 give 5.
        double zdf = (double) zd * multiple * 100 / base;
        String text = formatDecimal(zdf, 2);
        // Only a positive result gets "+"; zero is shown without a sign.
        if (bSign && zdf > 0) {
            text = "+" + text;
        }
        return bPercent ? text + "%" : text;
    }

    /** 如0.1234为"12.34%" */
    public static String getPercent(float value) {
        return formatDecimal(value * 100.0, 2) + "%";
    }

    /** 换手率：成交量 / 流通股本 */
    public static String getHSL(double volume, double flowCapital, boolean bPercent) {
        // A flow capital of zero or below shows "--".
        if (flowCapital <= 0) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        String text = formatDecimal(volume * 100 / flowCapital, 2);
        return bPercent ? text + "%" : text;
    }

    /**
     * 数值超过maxLen位时以万、亿为单位（保留2位小数），否则为整数
     */
    private static String getStringWithUnit(double value, int maxLen, boolean bSign, boolean bUnit) {
        double abs = Math.abs(value);
        String text;
        // Yi needs both a value of at least 1e8 and more than maxLen − 2 integer digits; wan needs
        // more than maxLen digits. With maxLen 6: 654321 stays "654321", 1234567 becomes "123.46万"
        // and 123456789 becomes "1.23亿".
        if (bUnit && abs >= 1e8 && String.valueOf((long) abs).length() > maxLen - 2) {
            text = formatDecimal(value / 1e8, 2) + "亿";
        } else if (bUnit && String.valueOf((long) abs).length() > maxLen) {
            text = formatDecimal(value / 1e4, 2) + "万";
        } else {
            // Math.round rounds half toward positive infinity: 2.5 gives 3 and −2.5 gives −2.
            text = String.valueOf(Math.round(value));
        }
        // Only positive values get "+", and only when bSign is set.
        return (bSign && value > 0) ? "+" + text : text;
    }

    /**
     * 数量文字：按数量单位换算成手，位数超过maxLen时以万、亿为单位
     */
    public static String getStringByVolume(double volume, int market, int volUnit, int maxLen, boolean bSign, boolean bUnit) {
        // A VolUnit of 1 or below leaves the volume as it is.
        double value = volUnit > 1 ? volume / volUnit : volume;
        return getStringWithUnit(value, maxLen, bSign, bUnit);
    }

    /**
     * 金额文字，unit为金额单位
     */
    public static String getStringByAmount(double amount, int market, int unit, int maxLen, boolean bSign, boolean bUnit) {
        // market is not used in the conversion; only unit above 1 divides.
        double value = unit > 1 ? amount / unit : amount;
        return getStringWithUnit(value, maxLen, bSign, bUnit);
    }

    /**
     * 数字串保留decimal位小数，bUnit时过大以万、亿为单位；不是数字时原样返回
     */
    public static String getBigValue(String value, int decimal, boolean bUnit) {
        if (!isNumeric(value)) {
            return value == null ? "" : value;
        }
        double d = PbSTD.StringToDouble(value);
        double abs = Math.abs(d);
        // These thresholds are plain magnitudes, unlike the digit count in getStringWithUnit:
        // 12345 becomes "1.23万".
        if (bUnit && abs >= 1e8) {
            return formatDecimal(d / 1e8, 2) + "亿";
        }
        if (bUnit && abs >= 1e4) {
            return formatDecimal(d / 1e4, 2) + "万";
        }
        // Below the thresholds, or without bUnit, the value keeps decimal places.
        return formatDecimal(d, decimal);
    }

    /** 四舍五入保留scale位小数 */
    public static String round(String value, int scale) {
        if (!isNumeric(value)) {
            return value == null ? "" : value;
        }
        // The trimmed text goes straight into BigDecimal, so there is no binary rounding before
        // setScale.
        return new BigDecimal(value.trim()).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        // Accepts "12", "12.", ".5" and "-3.25"; rejects "", "1e5" and "1,000".
        return str.trim().matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)");
    }

    /**
     * 两个数字串比较，a大于等于b时为true（用于检查输入不超过上限）
     */
    public static boolean compare(String a, String b) {
        // Equal values also give true.
        return PbSTD.StringToDouble(a) >= PbSTD.StringToDouble(b);
    }

    /**
     * 输入的数值是否超出[min, max]
     */
    public static boolean isOutOfRange(float min, float max, Editable s) {
        // Non-numeric text, including "" or a lone "-", is not reported as out of range, so
        // partial input is not flagged.
        if (s == null || !isNumeric(s.toString())) {
            return false;
        }
        double value = PbSTD.StringToDouble(s.toString());
        // Both bounds are inclusive: a value equal to min or max is in range.
        return value < min || value > max;
    }

    /**
     * 输入的小数超过dots位时删去多出的位数，有删改时返回true
     */
    public static boolean reserveDots(Editable s, int dots) {
        if (s == null) {
            return false;
        }
        String text = s.toString();
        int dot = text.indexOf('.');
        // Example: "12.3456" with dots 2 has four decimals, so everything from index 5 is deleted
        // and "12.34" remains. The excess is cut, not rounded, and dots 0 leaves "12.".
        if (dot >= 0 && text.length() - dot - 1 > dots) {
            // The Editable is changed in place; a TextWatcher that calls this sees the edit again,
            // and the second call finds nothing to cut and returns false.
            s.delete(dot + dots + 1, text.length());
            return true;
        }
        return false;
    }

    /**
     * 价格按步长加减，结果保留decimal位小数；不是数字时原样返回，结果不小于0
     */
    public static String getPriceByStep(String price, float step, boolean bAdd, int decimal) {
        return getPriceByStep(price, step, bAdd, decimal, false);
    }

    /**
     * @param bAllowNegative 结果是否可以为负
     */
    public static String getPriceByStep(String price, float step, boolean bAdd, int decimal, boolean bAllowNegative) {
        // Null text, or non-numeric text that is not blank, is returned unchanged; blank text
        // counts as 0.
        if (price == null || (!isNumeric(price) && !price.trim().isEmpty())) {
            return price;
        }
        BigDecimal value = new BigDecimal(price.trim().isEmpty() ? "0" : price.trim());
        // Float.toString gives the short decimal form, so a step of 0.01f adds exactly 0.01.
        BigDecimal delta = new BigDecimal(Float.toString(step));
        value = bAdd ? value.add(delta) : value.subtract(delta);
        // Without bAllowNegative, results below 0 become 0.
        if (!bAllowNegative && value.signum() < 0) {
            value = BigDecimal.ZERO;
        }
        // The result always has exactly decimal places, rounded half up.
        return value.setScale(Math.max(decimal, 0), RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 价格取到最小变动价位的整数倍（四舍五入）
     */
    public static String getProPriceResult(String price, String step, int decimal) {
        if (!isNumeric(price)) {
            return price;
        }
        BigDecimal value = new BigDecimal(price.trim());
        // A step that is not positive leaves the price only rescaled to decimal places.
        double stepValue = PbSTD.StringToDouble(step);
        if (stepValue > 0) {
            BigDecimal s = new BigDecimal(step.trim());
            // Example: 10.07 with step 0.05 gives 201.4, rounded to 201, which is 10.05; 10.075
            // gives 201.5, rounded up to 202, which is 10.10.
            value = value.divide(s, 0, RoundingMode.HALF_UP).multiply(s);
        }
        return value.setScale(Math.max(decimal, 0), RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 价格取到最小变动价位（整数价格priceMovement × rate）的整数倍
     */
    public static int formatPriceByPriceMovement(float priceMovement, int price, int rate) {
        // Example: a movement of 0.2 with rate 1000 gives a step of 200, and price 3456 gives
        // 17.28, rounded to 17, which is 3400. A step of 0 or below returns the price unchanged.
        long step = Math.round(priceMovement * rate);
        if (step <= 0) {
            return price;
        }
        return (int) (Math.round((double) price / step) * step);
    }

    /*--------------------------------------------------
                        价格检查
    -------------------------------------------------- */

    /**
     * 委托价是否越过涨跌停价：买入高于涨停或卖出低于跌停（mmlb '0'买、'1'卖）
     */
    public static boolean checkPriceLimit(PbStockRecord record, String price, char mmlb) {
        // True exactly when a message was produced.
        return !getLimitPriceDialogCotent(record, price, mmlb).isEmpty();
    }

    /**
     * 越过涨跌停价时的提示内容，未越过时为空
     */
    public static ArrayList<String> getLimitPriceDialogCotent(PbStockRecord record, String price, char mmlb) {
        ArrayList<String> contents = new ArrayList<>();
        // Missing data or non-numeric text produces no message.
        if (record == null || record.HQRecord == null || !isNumeric(price)) {
            return contents;
        }
        double value = PbSTD.StringToDouble(price);
        int up = record.HQRecord.nUpperLimit;
        int down = record.HQRecord.nLowerLimit;
        // A limit of 0 or below counts as absent, and a price equal to the limit passes. Only '0'
        // and '1' are checked, so any other mmlb never produces a message.
        if (mmlb == '0' && isValidPrice(up) && up > 0 && value > toRealPrice(up, record.PriceRate)) {
            contents.add("委托价格" + price + "高于涨停价" + getStringByPrice(up, up, record.PriceDecimal, record.PriceRate));
        } else if (mmlb == '1' && isValidPrice(down) && down > 0 && value < toRealPrice(down, record.PriceRate)) {
            contents.add("委托价格" + price + "低于跌停价" + getStringByPrice(down, down, record.PriceDecimal, record.PriceRate));
        }
        return contents;
    }

    /*--------------------------------------------------
                        状态名称
    -------------------------------------------------- */

    /**
     * 委托状态的名称
     */
    public static String getWtztName(String status) {
        // An empty or null status shows "--".
        if (TextUtils.isEmpty(status)) {
            return VIEW_DEFAULT_EMPTY_PRICE;
        }
        // Only the first character is compared, so any text after it is ignored.
        switch (status.charAt(0)) {
            case PbPTKDefine.PTK_OST_Inserting:
                return "正在申报";
            case PbPTKDefine.PTK_OST_Inserted:
                return "已报";
            case PbPTKDefine.PTK_OST_PartTraded:
                return "部分成交";
            case PbPTKDefine.PTK_OST_AllTraded:
                return "全部成交";
            case PbPTKDefine.PTK_OST_Canceled:
                return "已撤单";
            case PbPTKDefine.PTK_OST_PartTradedCanceled:
                return "部成部撤";
            case PbPTKDefine.PTK_OST_Cancelling:
                return "正在撤单";
            case PbPTKDefine.PTK_OST_PartTradedCancelling:
                return "部成待撤";
            case PbPTKDefine.PTK_OST_Modifying:
                return "修改中";
            case PbPTKDefine.PTK_OST_Error:
                return "废单";
            case PbPTKDefine.PTK_OST_Halted:
                return "已挂起";
            case PbPTKDefine.PTK_OST_Pending:
                return "挂单";
            default:
                // Unrecognised codes show a fixed "未知" rather than the raw code.
                return "未知";
        }
    }

    /**
     * 委托状态名称，委托记录中有状态名称（字段"157"）时优先用它
     */
    public static String getWtztName(String status, JSONObject item) {
        // A null item, or a missing or empty name, falls back to the code lookup.
        String name = item != null ? item.getAsString("157") : null;
        return TextUtils.isEmpty(name) ? getWtztName(status) : name;
    }

    /**
     * 资金内转状态的名称
     */
    public static String getNTZTName(String status) {
        if (TextUtils.isEmpty(status)) {
            // An empty or null status gives "", not "--".
            return "";
        }
        switch (status) {
            case "0":
                return "未处理";
            case "1":
                return "成功";
            case "2":
                return "失败";
            case "3":
                return "处理中";
            default:
                // Unknown codes are shown as they are.
                return status;
        }
    }

    /**
     * 字符串中间用*隐藏，保留前keepHead位和后keepTail位
     *
     * @param star 替换用的字符，null时为"*"
     */
    public static String getStarString(String str, int keepHead, int keepTail, String star) {
        // Strings no longer than keepHead + keepTail are returned unchanged: "13812345678" with 3
        // and 4 gives "138****5678".
        if (str == null || str.length() <= keepHead + keepTail) {
            return str;
        }
        String mask = star == null ? "*" : star;
        StringBuilder sb = new StringBuilder(str.substring(0, keepHead));
        // The mask is repeated once per hidden character, so a mask of several characters makes
        // the result longer than the input.
        for (int i = keepHead; i < str.length() - keepTail; i++) {
            sb.append(mask);
        }
        return sb.append(str.substring(str.length() - keepTail)).toString();
    }

    /**
     * 期权名称中的"购"用涨色、"沽"用跌色
     */
    public static CharSequence getOptionColorfulName(String name) {
        if (name == null) {
            return "";
        }
        SpannableString span = new SpannableString(name);
        // Each "购" and "沽" is colored on its own, using the theme colors current at the time of
        // the call.
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '购' || c == '沽') {
                span.setSpan(new ForegroundColorSpan(c == '购' ? upColor() : downColor()), i, i + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /*--------------------------------------------------
                        文字样式
    -------------------------------------------------- */

    /**
     * 把文字中的target用色表中的颜色colorId显示；target不在文字中时追加在末尾
     */
    public static void addColorSpan(SpannableStringBuilder sb, String target, String colorId) {
        if (sb == null || TextUtils.isEmpty(target)) {
            return;
        }
        // Only the first occurrence is colored.
        int start = sb.toString().indexOf(target);
        if (start < 0) {
            // When absent, the target is appended, so it always ends up colored.
            start = sb.length();
            sb.append(target);
        }
        sb.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById(colorId)), start,
                start + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 返回text的SpannableString，其中的target着colorId的颜色
     */
    public static SpannableString addColorSpan(String text, String target, String colorId) {
        // Null text becomes empty, where no target can be found; unlike the builder overload, this
        // one never appends the target.
        SpannableString sb = new SpannableString(text == null ? "" : text);
        addColorSpan(sb, target, colorId);
        return sb;
    }

    public static void addColorSpan(SpannableString sb, String target, String colorId) {
        if (sb == null || TextUtils.isEmpty(target)) {
            return;
        }
        // Only the first occurrence is colored; an absent target leaves the text unchanged.
        int start = sb.toString().indexOf(target);
        if (start >= 0) {
            sb.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById(colorId)), start,
                    start + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 文字中的target可点击，点击时回调listener
     */
    public static void addClickSpan(SpannableString sb, String target, final View.OnClickListener listener) {
        if (sb == null || TextUtils.isEmpty(target)) {
            return;
        }
        // Only the first occurrence becomes clickable.
        int start = sb.toString().indexOf(target);
        if (start < 0) {
            return;
        }
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A null listener makes the click do nothing.
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super drops both the underline and the link color, so
                // the target keeps the text's own color.
                ds.setUnderlineText(false);
            }
        }, start, start + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 换肤：通知视图树中所有实现PbOnThemeChangedListener的视图
     */
    public static void traversalViewTheme(ViewGroup group) {
        if (group == null) {
            return;
        }
        // 只通知子View: 主题View自己的onThemeChanged会再调用本方法遍历自身
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof PbOnThemeChangedListener) {
                ((PbOnThemeChangedListener) child).onThemeChanged();
            } else if (child instanceof ViewGroup) {
                // Plain view groups are searched recursively; the group passed in is not notified
                // itself.
                traversalViewTheme((ViewGroup) child);
            }
        }
    }

    /*--------------------------------------------------
                        尺寸
    -------------------------------------------------- */

    private static DisplayMetrics getMetrics(Context context) {
        // Falls back from the given context to the global context, and then to the system
        // resources.
        Context ctx = context != null ? context : PbGlobalData.getInstance().getContext();
        return ctx != null ? ctx.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds positive values to the nearest pixel: 10dp at density 2.75 gives 27.5
        // + 0.5, which becomes 28.
        return (int) (dp * getMetrics(context).density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dip2px(null, dp);
    }

    public static float dip2pxF(Context context, float dp) {
        // No rounding, for drawing code that needs fractional pixels.
        return dp * getMetrics(context).density;
    }

    public static float dip2pxF(float dp) {
        return dip2pxF(null, dp);
    }

    public static int px2dip(Context context, float px) {
        // Example: 28px at density 2.75 gives 10.18 + 0.5, which becomes 10.
        return (int) (px / getMetrics(context).density + 0.5f);
    }

    /**
     * 屏幕的尺寸
     */
    public static DisplayMetrics getScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Only a non-null context gives the window manager's display metrics.
        WindowManager wm = context == null ? null : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        } else {
            // Otherwise the metrics are copied from the resource fallback chain.
            metrics.setTo(getMetrics(context));
        }
        return metrics;
    }

    /** 字号为fontSize（像素）的文字高度 */
    public static int getFontHeight(float fontSize) {
        // A new default Paint is made on every call, so the result reflects the default typeface
        // only.
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        return getFontHeight(paint);
    }

    public static int getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so descent − ascent is the full height, rounded up.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    /*--------------------------------------------------
                        画图
    -------------------------------------------------- */

    /**
     * 在[left, right]×[top, bottom]内画文字：水平位置按画笔的对齐方式，垂直居中；
     * bottom不大于top时文字顶端在top
     */
    public static void DrawText(Canvas canvas, String text, int left, int right, int top, int bottom, Paint paint) {
        if (canvas == null || text == null || paint == null) {
            return;
        }
        float x;
        switch (paint.getTextAlign()) {
            case CENTER:
                x = (left + right) / 2f;
                break;
            case RIGHT:
                x = right;
                break;
            default:
                x = left;
                break;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // For vertical centring the baseline is the midpoint minus half of ascent + descent:
        // ascent −20, descent 5, top 0 and bottom 40 give 20 + 7.5 = 27.5. Without a height the
        // baseline is top + 20.
        float y = bottom > top ? (top + bottom) / 2f - (fm.ascent + fm.descent) / 2 : top - fm.ascent;
        canvas.drawText(text, x, y, paint);
    }

    /**
     * 在(x, y)处画价格（y为文字垂直中心），颜色按与基准价比较
     *
     * @param bKeepColor 是否保持画笔原来的颜色
     */
    public static void DrawPrice_ZQ(Canvas canvas, int x, int y, int price, int basePrice, int lastBase, int decimal,
                                    int rate, Paint paint, boolean bKeepColor) {
        // The color comes from price against lastBase; basePrice is passed only to the formatter,
        // where it has no effect.
        if (!bKeepColor) {
            paint.setColor(getColor(price, lastBase));
        }
        String text = getStringByPrice(price, basePrice, decimal, rate);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The baseline is shifted so that y is the vertical centre of the glyphs.
        canvas.drawText(text, x, y - (fm.ascent + fm.descent) / 2, paint);
    }

    /**
     * 同DrawPrice_ZQ，文字画在y的上方（坐标区内侧）
     */
    public static void DrawPrice_ZQ_Inside(Canvas canvas, int x, int y, int price, int basePrice, int lastBase, int decimal,
                                           int rate, Paint paint, boolean bKeepColor) {
        if (!bKeepColor) {
            paint.setColor(getColor(price, lastBase));
        }
        // Lifting the baseline by descent makes the glyphs end exactly at y.
        canvas.drawText(getStringByPrice(price, basePrice, decimal, rate), x, y - paint.getFontMetrics().descent, paint);
    }

    /**
     * 在(x, y)处画涨跌幅 zd / lastBase（y为文字垂直中心）
     */
    public static void DrawZDF_ZQ(Canvas canvas, int x, int y, int zd, int multiple, int lastBase, boolean bPercent,
                                  boolean bSign, Paint paint, boolean bKeepColor) {
        if (!bKeepColor) {
            // The color follows the sign of zd only, not lastBase.
            paint.setColor(getColor(zd));
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // A zero or missing lastBase draws "--".
        canvas.drawText(getZDF(zd, lastBase, multiple, bPercent, bSign), x, y - (fm.ascent + fm.descent) / 2, paint);
    }

    public static void DrawZDF_ZQ_Inside(Canvas canvas, int x, int y, int zd, int multiple, int lastBase, boolean bPercent,
                                         boolean bSign, Paint paint, boolean bKeepColor) {
        if (!bKeepColor) {
            paint.setColor(getColor(zd));
        }
        canvas.drawText(getZDF(zd, lastBase, multiple, bPercent, bSign), x, y - paint.getFontMetrics().descent, paint);
    }

    public static float getDistanceOf2p(PointF p1, PointF p2) {
        // Math.hypot avoids overflow in squaring large coordinates.
        return (float) Math.hypot(p1.x - p2.x, p1.y - p2.y);
    }

    /**
     * 线段(x1,y1)-(x2,y2)与线段(x3,y3)-(x4,y4)是否相交
     */
    public static boolean isIntersect(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        // Each cross product gives the side of one line on which a point lies.
        float d1 = cross(x3, y3, x4, y4, x1, y1);
        float d2 = cross(x3, y3, x4, y4, x2, y2);
        float d3 = cross(x1, y1, x2, y2, x3, y3);
        float d4 = cross(x1, y1, x2, y2, x4, y4);
        // Using <= 0 means endpoints that only touch the other segment count as intersecting.
        return d1 * d2 <= 0 && d3 * d4 <= 0;
    }

    private static float cross(float ax, float ay, float bx, float by, float px, float py) {
        // Positive when p lies left of the direction a to b, negative when right, 0 when on the
        // line.
        return (bx - ax) * (py - ay) - (by - ay) * (px - ax);
    }

    /**
     * 两条直线的交点，平行时为null
     */
    public static PointF getIntersectPoint(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        // A zero determinant means the lines are parallel or coincident, and there is no single
        // point.
        float d = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4);
        if (d == 0) {
            return null;
        }
        float a = x1 * y2 - y1 * x2;
        float b = x3 * y4 - y3 * x4;
        // These are infinite lines, so the point can lie outside both segments; check with
        // isIntersect first when segments matter.
        return new PointF((a * (x3 - x4) - (x1 - x2) * b) / d, (a * (y3 - y4) - (y1 - y2) * b) / d);
    }

    /*--------------------------------------------------
                        视图类型
    -------------------------------------------------- */

    /** K线视图：日周月季年K、分钟K和标的K线 */
    public static boolean isKLineViewType(int viewType) {
        // Covers 0 to 15 and 1003; 1000 and 1001 are not K-line views.
        return (viewType >= 0 && viewType <= 15) || viewType == VIEW_TYPE_BIAODI;
    }

    public static boolean isKLineViewType(Integer viewType) {
        // A null view type is not a K-line view.
        return viewType != null && isKLineViewType(viewType.intValue());
    }

    public static boolean isTrendViewType(int viewType) {
        return viewType == VIEW_TYPE_TREND;
    }

    public static boolean isBiaodiViewType(int viewType) {
        return viewType == VIEW_TYPE_BIAODI;
    }

    public static boolean isNotBiaodiKLineViewType(int viewType) {
        return isKLineViewType(viewType) && !isBiaodiViewType(viewType);
    }

    public static boolean isMinKLineType(int viewType) {
        for (int type : MIN_KLINE_TYPES) {
            if (type == viewType) {
                return true;
            }
        }
        return false;
    }

    /** 两个视图是否为同一种K线（同一周期） */
    public static boolean isViewTypeSameKine(int viewType1, int viewType2) {
        // Plain equality of the two view types.
        return viewType1 == viewType2;
    }

    /*--------------------------------------------------
                        日期时间
    -------------------------------------------------- */

    private static Date parseDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        // "yyyy-MM-dd", "yyyy/MM/dd" and "yyyyMMdd" all parse the same way once dashes and slashes
        // are removed.
        String digits = date.replace("-", "").replace("/", "").trim();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them over into the next year.
            format.setLenient(false);
            return format.parse(digits);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Date parseDate(int yyyymmdd) {
        // Zero-padded to eight digits; 0 becomes "00000000", which fails to parse and gives null.
        return parseDate(String.format(Locale.US, "%08d", yyyymmdd));
    }

    private static int today() {
        // Today's local date as a yyyymmdd int; a new formatter is made each call, since a
        // SimpleDateFormat must not be shared between threads.
        return PbSTD.StringToInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }

    private static long daysBetween(Date from, Date to) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(from);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(to);
        // Whole calendar days are counted from the UTC midnights of both local dates, so a
        // daylight-saving change cannot make a day 23 or 25 hours long.
        long ms = Date.UTC(c2.get(Calendar.YEAR) - 1900, c2.get(Calendar.MONTH), c2.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
                - Date.UTC(c1.get(Calendar.YEAR) - 1900, c1.get(Calendar.MONTH), c1.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // The difference is always a whole number of days, so the division is exact.
        return ms / (24L * 3600 * 1000);
    }

    /**
     * "yyyyMMdd"转"yyyy-MM-dd"，已带分隔符或不是日期时原样返回
     */
    public static String formatDate(String date) {
        // Only exactly eight digits are reformatted; anything else is returned as it is, and null
        // gives "".
        if (date == null || date.length() != 8 || !date.matches("\\d{8}")) {
            return date == null ? "" : date;
        }
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
    }

    public static String formatDateFromINT(int date) {
        // Zero or negative shows "--"; otherwise the padded digits are split 4-2-2 with dashes.
        return date <= 0 ? VIEW_DEFAULT_EMPTY_PRICE : formatDate(String.format(Locale.US, "%08d", date));
    }

    /** "yyyy-MM-dd"转"yyyy年MM月dd日" */
    public static String getChineseDate(String date) {
        Date d = parseDate(date);
        // Unparsable text is returned unchanged and null gives "".
        return d == null ? (date == null ? "" : date) : new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(d);
    }

    /** 日期是星期几，如"星期一" */
    public static String getWeek(String date) {
        Date d = parseDate(date);
        if (d == null) {
            return "";
        }
        String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // DAY_OF_WEEK starts at 1 for Sunday, which is why one is subtracted to index the array.
        return weeks[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** yyyymmdd转"MM-dd" */
    public static String getDayTime(int date) {
        // Uses the last four digits, so a value ending in 0315 gives "03-15".
        return String.format(Locale.US, "%02d-%02d", date / 100 % 100, date % 100);
    }

    public static String getDayTime(Integer date) {
        return date == null ? "" : getDayTime(date.intValue());
    }

    /** hhmmss的小时 */
    public static int getHourTime(int time) {
        // Example: 143005 gives 14.
        return time / 10000;
    }

    /** 当前时间"yyyy-MM-dd HH:mm:ss" */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** 日期1是否晚于日期2（yyyyMMdd或yyyy-MM-dd） */
    public static boolean isDateOneBigger(String date1, String date2) {
        // Dashes are removed and both sides compared as integers.
        return PbSTD.StringToInt(date1 == null ? "" : date1.replace("-", ""))
                > PbSTD.StringToInt(date2 == null ? "" : date2.replace("-", ""));
    }

    /**
     * 当前是否在交易时间内：周一至周五，时间在[start, end]（hhmm）之间
     *
     * @param market 市场，交易时间由start、end给出
     */
    public static boolean isTradeDateTime(int market, String start, String end) {
        Calendar c = Calendar.getInstance();
        int week = c.get(Calendar.DAY_OF_WEEK);
        if (week == Calendar.SATURDAY || week == Calendar.SUNDAY) {
            return false;
        }
        // The local time as an hhmm number, to compare with start and end.
        int now = c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
        // Both ends are inclusive; market is not used, and only weekends are excluded.
        return now >= PbSTD.StringToInt(start) && now <= PbSTD.StringToInt(end);
    }

    /**
     * 从今天到date的天数，已过为负
     */
    public static int getDaysDruationFromToday(int date) {
        return getDaysDruationFromToday(today(), date);
    }

    /**
     * 从交易日tradeDate到date的天数（含当天），tradeDate无效时从今天算
     */
    public static int getDaysDruationFromToday(int tradeDate, int date) {
        // A tradeDate of 0 or below is replaced by today.
        Date from = parseDate(tradeDate > 0 ? tradeDate : today());
        Date to = parseDate(date);
        if (from == null || to == null) {
            return 0;
        }
        // Adding 1 counts both ends, so the same day gives 1; unparsable dates give 0.
        return (int) daysBetween(from, to) + 1;
    }

    /**
     * 从交易日到到期日的天数（不含当天）
     */
    public static int getDaysDruationFromToday2(int tradeDate, int date) {
        // The same day gives 0.
        return getDaysDruationFromToday(tradeDate, date) - 1;
    }

    /** 从今天到date的年数（按365天） */
    public static double getYearsDruationFromToday(int date) {
        Date to = parseDate(date);
        Date from = parseDate(today());
        if (to == null || from == null) {
            return 0;
        }
        // Fractional years; a past date gives a negative value.
        return daysBetween(from, to) / 365.0;
    }

    /** 到期日是否在本月 */
    public static boolean isStrikeDateInMonth(int strikeDate) {
        // Compares year and month by dropping the day digits.
        return strikeDate / 100 == today() / 100;
    }

    /*--------------------------------------------------
                        其他
    -------------------------------------------------- */

    /**
     * 行情订阅的字段串：JSON数组文本，如["5","6"]为"[\"5\",\"6\"]"，调用者以put(key, 字段串, true)原样放入订阅参数
     */
    public static String getHQSubscribeFieldNoArray(ArrayList<String> fields) {
        // A null list gives "[]".
        JSONArray array = new JSONArray();
        if (fields != null) {
            // The fields are added in list order.
            array.addAll(fields);
        }
        return array.toJSONString();
    }

    /**
     * 清除应用的数据目录（files、shared_prefs、databases、cache）
     */
    public static void clearAppUserData(String packageName) {
        Context context = PbGlobalData.getInstance().getContext();
        // Only the running app's own package is cleared; any other name does nothing.
        if (context == null || packageName == null || !packageName.equals(context.getPackageName())) {
            return;
        }
        // The parent of the files directory is taken as the app data directory.
        File dataDir = context.getFilesDir().getParentFile();
        if (dataDir == null) {
            return;
        }
        // Only these four directories are emptied; other directories are left alone.
        for (String name : new String[]{"files", "shared_prefs", "databases", "cache"}) {
            deleteDir(new File(dataDir, name));
        }
    }

    private static void deleteDir(File dir) {
        // listFiles gives null for a missing or unreadable directory, which is then skipped.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // Depth-first, so a directory is emptied before its own delete is tried.
                    deleteDir(f);
                }
                // Delete results are ignored, and the top-level directories themselves are kept,
                // only emptied.
                f.delete();
            }
        }
    }
}
