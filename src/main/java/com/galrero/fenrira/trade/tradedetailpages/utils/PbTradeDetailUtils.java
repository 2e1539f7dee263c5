/*
 * Static helpers for trade detail pages. They do gain, percentage and market-value arithmetic on
 * decimal strings, mostly with BigDecimal, and most return "--" or "-" instead of a number on bad
 * input. They format prices, amounts and day counts, build buy/sell and open/close labels with
 * theme colours from one order or position JSON record, and collect option holdings from the
 * current trade data to request their quotes. The two static formatters, the per-digit
 * DecimalFormat cache and the shared date parser, are created lazily on first use and then reused
 * by every later call.
 */
package com.galrero.fenrira.trade.tradedetailpages.utils;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.utils.PbSecurityUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbJYDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public final class PbTradeDetailUtils
{
    public static SparseArray<DecimalFormat> decimalFormats = null;
    public static final int STOCK_INFO_UPDATED         = -666;
    public static final int PUSHED_DATA_PROCESSED_FIN  = -555;

    /**
     * The private constructor blocks instances, so every member is used statically.
     */
    private PbTradeDetailUtils() {

    }

	/**
	 * 获取有效位数的格式化类
	 * @return 格式化类
	 */
	private static DecimalFormat getDecimalFormat(int dotNum)
    {
        // The cache is created on the first call and starts as null, so any direct reader of the
        // public field must allow for null.
        if (decimalFormats == null)
        {
            decimalFormats = new SparseArray<>();
        }

        DecimalFormat decimalFormat = decimalFormats.get(dotNum);
        if (decimalFormat != null)
        {
            return decimalFormat;
        }
        else
        {
            // The pattern is "0." plus dotNum zeros, so dotNum 3 gives "0.000". 4.12300 then
            // formats as "4.123" and 0.5 as "0.500", which keeps the digit count fixed. dotNum 0
            // would give "0.", which is why formatWithDigits sends that case to roundDecimal
            // instead.
            String pattern = "0.";
            for (int ii = 0; ii < dotNum; ++ii)
            {
                pattern +="0";
            }
            decimalFormat = new DecimalFormat(pattern);
            // Each digit count keeps one instance, so every later caller with the same dotNum
            // shares that same DecimalFormat object.
            decimalFormats.put(dotNum, decimalFormat);
            return decimalFormat;
        }
    }

    /**
     * Shared parser for yyyy-MM-dd. Every method that touches it calls initDateFormat first,
     * because the field stays null until then.
     */
    private static SimpleDateFormat dateFormat;
	private static void initDateFormat()
	{
		if (dateFormat == null)
        {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		}
	}

    /**
     * Sorts the array in place through the List interface that JSONArray implements; the
     * comparator decides the order.
     */
    private static void sortArray(JSONArray jArr, Comparator<Object> c)
    {
        Collections.sort(jArr, c);
    }

    /**
     * 浮盈比例=浮盈/每日均价
     *
     * @param jc    浮盈
     * @param mrjj  每日均价
     */
    public static String calFYBL(String jc, String mrjj)
    {
        // Any null or unparsable string throws inside the try and gives "--", just as a zero mrjj
        // does.
        try
        {
            // The absolute value makes the sign of the result follow the gain jc alone, so a
            // negative average price never flips it.
            BigDecimal death =  new BigDecimal(mrjj);
            death=  death.abs();
            // Divides to DECIMAL64 precision; a zero mrjj throws and
            // is caught, giving "--". Example: jc 50, mrjj -200 gives 50/200 = 0.25, shown as
            // "25.00%".
            BigDecimal result = new BigDecimal(jc).divide(death, MathContext.DECIMAL64);
            double percent = result.doubleValue();

            // The ratio is scaled by 100 and printed with two decimals and a percent sign, for
            // example 0.123456 gives "12.35%".
            return String.format("%.2f%s", (percent * 100.00),"%");
        }
        catch(Exception e)
        {
            return "--";
        }
    }

    /**
     * 计算浮动盈亏值
     * @param bBuy 买卖方向(1买0卖)
     * @param nowPrice 当前价
     * @param mrjj 每日均价
     * @param unitPerHand 每手每份
     * @param num 手数
     */
    public static String calFloatingGain(boolean bBuy, String nowPrice, String mrjj, String unitPerHand, String num)
    {
        // Every input is parsed as BigDecimal, so a null or non-numeric string gives "--" rather
        // than a partial result.
        try
        {
            BigDecimal nowPriceBig = new BigDecimal(nowPrice);
            BigDecimal mrjjBig = new BigDecimal(mrjj);
            BigDecimal unitPerHandBig = new BigDecimal(unitPerHand);
            BigDecimal numBig = new BigDecimal(num);
            BigDecimal result = null;
            // A buy gains when the price rises above the average and a sell gains when it falls
            // below. For example, buy at now 10.5, mrjj 10, unitPerHand 10, num 2 gives 0.5*10*2.
            if(bBuy)
            {
                result = nowPriceBig.subtract(mrjjBig);
            }
            else
            {
                result = mrjjBig.subtract(nowPriceBig);
            }
            result = result.multiply(unitPerHandBig);
            result = result.multiply(numBig);
            // toPlainString never uses exponent notation. The scale carries through, so the
            // example above prints "10.0".
            return result.toPlainString();
        }
        catch(Exception e)
        {
            return "--";
        }
    }

    /**
     * There is no try here, so a null or unparsable fPrice or fCBJ throws to the caller instead of
     * returning a placeholder.
     */
    public static String calFloatingGainPercent(boolean bBuy, String fPrice, String fCBJ)
    {
        BigDecimal fCBJBig = new BigDecimal(fCBJ);
        // compareTo ignores scale, so "0.00" also takes this early return.
        if(fCBJBig.compareTo(BigDecimal.ZERO) == 0)
        {
            return "-";
        }

        BigDecimal fPriceBig = new BigDecimal(fPrice);
        BigDecimal fGainBig = null;
        if(bBuy)
        {
            fGainBig = fPriceBig.subtract(fCBJBig);
        }
        else
        {
            fGainBig = fCBJBig.subtract(fPriceBig);
        }
        // The result is rounded to 2 decimals with rounding mode 4, which is ROUND_HALF_UP. For a
        // buy with price 10.5 and cost 10, the gain 0.5*100 divided by 10 gives "5.00". For a sell
        // with cost 8 and price 9, the result is -12.50. Unlike calFYBL, the divisor keeps its
        // sign.
        BigDecimal fPercent = fGainBig.multiply(new BigDecimal(100)).divide(fCBJBig,2,4);

        return fPercent.toPlainString();
    }

    /**
     * 计算市值
     * @param bBuy 买卖方向(1买0卖)
     * @param nowPrice 当前价
     * @param strikeUnit 每手
     * @param num 手数
     */
    public static double calShiZhi(boolean bBuy, String nowPrice, int strikeUnit, String num)
    {
        // The price is read as a double and the count as an int through PbSTD, so a fractional
        // count is not kept.
        double dNowPrice = PbSTD.StringToDouble(nowPrice);
        int nNum = PbSTD.StringToInt(num);
        // nBook makes sell positions come out negative. Price 12.5, strikeUnit 10 and num "3" give
        // 375.0 for a buy and -375.0 for a sell. Evaluation goes left to right from the double, so
        // the int factors are not multiplied in int.
        int nBook = (bBuy ? 1 : -1);
        return dNowPrice * strikeUnit * nNum * nBook;
    }

    /**
     * 计算盈利价差
     * @param bBuy 买卖方向(1买0卖)
     * @param nowPrice 当前价
     * @param mrjj 每日均价
     */
    public static String calYingLiJiaCha(boolean bBuy, String nowPrice, String mrjj)
    {
        // A zero or missing average price returns "--"; one below one such as "0.5" is computed.
        if(PbSTD.StringToDouble(mrjj) == 0)
        {
            return "--";
        }

        // The try still catches a nowPrice or mrjj that the early check let through but BigDecimal
        // cannot parse.
        try
        {
            BigDecimal nowPriceBig = new BigDecimal(nowPrice);
            BigDecimal mrjjBig = new BigDecimal(mrjj);
            BigDecimal result = null;
            if(bBuy)
            {
                result = nowPriceBig.subtract(mrjjBig);
            }
            else
            {
                result = mrjjBig.subtract(nowPriceBig);
            }

            // The result is a per-unit price difference with no multiplier or quantity. For
            // example, a buy with now 3.2 and mrjj 3.0 gives "0.2".
            return result.toPlainString();
        }
        catch(Exception e)
        {
            return "--";
        }
    }

    private static void sortJsonArrayByKeys(JSONArray jArr, final String key1, final String key2)
    {
        // Sorting is in place and done by PbDataTools on the two keys in the given order, with the
        // flag passed as false.
        PbDataTools.sortListByKey(jArr, key1, key2, false);
    }

    /**
     * 持仓数据获取并请求行情
     */
    public static ArrayList<PbFutureOption> detailCCDataAndRequest()
    {
        PbLog.d("TradeMoney", "detailCCDataAndRequest start");
        ArrayList<PbFutureOption> ccList = new ArrayList<>();
        PbTradeData pbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        // The method returns null here, for a missing hold map or data array, and also when no
        // option is found. A non-null list therefore always holds at least one entry.
        if (pbTradeData == null)
        {
            return null;
        }

        HashMap map = pbTradeData.GetHoldStock();
        if (map == null)
        {
            return null;
        }
        JSONArray arrX = (JSONArray) map.get("data");
        if (arrX == null)
        {
            return null;
        }

        ArrayList<PbCodeInfo> codeList = new ArrayList<>();
        // Rows are walked from last to first, so ccList is in the reverse order of the hold array.
        int nIndex = arrX.size() - 1;
        for (int ii = nIndex; ii >= 0; --ii)
        {
            //持仓交易数据解析
            JSONObject jObj = (JSONObject)arrX.get(ii);
            String szTradeCode=jObj.getAsString(PbSTEPDefine.STEP_HYDM);
            String szTradeMarket=jObj.getAsString(PbSTEPDefine.STEP_SCDM);
            // A row whose trade market and code have no quote mapping is skipped.
            PbCodeInfo hqCodeInfo = pbTradeData.getHQCodeInfoFromTrade(szTradeMarket, szTradeCode);
            if(hqCodeInfo!=null)
            {
                short nMarketID=hqCodeInfo.MarketID;
                String szContractID=hqCodeInfo.ContractID;
                PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(nMarketID, szContractID);
                // A missing name-table item gives a flag of 0, which is still passed to both
                // option checks.
                int nFlagID=nameTableItem==null ? 0 : nameTableItem.GroupFlag;
                boolean bMatchQHQQ=PbDataTools.isStockQHQiQuan(nMarketID, nFlagID);
                boolean bMatchGZQQ=PbDataTools.isStockGZQiQuan(nMarketID, nFlagID);
                // Only rows classed as either kind of option are kept. Each kept row adds one
                // entry to codeList and one to ccList, so the two lists grow together.
                if(bMatchQHQQ||bMatchGZQQ)//仅处理期权
                {
                    codeList.add(hqCodeInfo);
                    int nUnitPerHand = pbTradeData.getHYCS(szTradeMarket, szTradeCode);//合约乘数
                    PbFutureOption pbFutureOption = new PbFutureOption();
                    pbFutureOption.setHqMarket(nMarketID);
                    pbFutureOption.setHqCode(szContractID);
                    pbFutureOption.setGroupFlag((short)nFlagID);
                    pbFutureOption.setMSSL(nUnitPerHand);
                    pbFutureOption.setQHQQ(bMatchQHQQ);
                    pbFutureOption.setGZQQ(bMatchGZQQ);
                    // The side flag is true when STEP_MMLB parses to 0, matching the '0'-means-buy
                    // rule in getTradeDirection.
                    pbFutureOption.setMMBZ(PbSTD.StringToValue(jObj.getAsString(PbSTEPDefine.STEP_MMLB)) == 0);
                    // Current and available quantities go through value, then int, then string, so
                    // any fractional part is dropped, for example "3.0" becomes "3".
                    pbFutureOption.setCcNum(PbSTD.IntToString((int) PbSTD.StringToValue(jObj.getAsString(PbSTEPDefine.STEP_DQSL))));
                    pbFutureOption.setKyNum(PbSTD.IntToString((int) PbSTD.StringToValue(jObj.getAsString(PbSTEPDefine.STEP_KYSL))));
                    ccList.add(pbFutureOption);
                }
            }
        }
        // Quotes are requested only when at least one option row was found; otherwise the money
        // record is updated instead.
        if(codeList.size() > 0)
        {
            PbLog.d("TradeMoney", "detailCCDataAndRequest requestQueryQuotation num=" + codeList.size());
            PbHQDataManager.getInstance().requestQueryQuotation(codeList);
        }
        else
        {
            // With no option holdings, the first money item gets key "1109" copied from STEP_QHQY.
            // SetMoney then stores the record back, and that call runs whether or not GetMoney
            // returned null.
            JSONObject jsonObject = pbTradeData.GetMoney();
            if(jsonObject != null)
            {
                Object objData = jsonObject.get("data");
                if (objData != null)
                {
                    JSONArray arrayData = (JSONArray)objData;
                    if (arrayData != null && arrayData.size() > 0) {
                        JSONObject jItem = (JSONObject) arrayData.get(0);
                        if (jItem != null) {
                            String key = "1109";
                            jItem.put(key, jItem.getAsString(PbSTEPDefine.STEP_QHQY));
                        }
                    }
                }
            }
            pbTradeData.SetMoney(jsonObject);
            // Returning null is the caller's signal that no option holdings were found and that no
            // quote request was sent.
            ccList = null;
        }
        return ccList;
    }

    /**
     * 规格化数值，加逗号并保留至多两位小数，例如
     * 输入 123456789.01234
     * 返回 123,456,789.01
     */
    public static String formatCurrency(String in)
    {
        // The value is grouped by thousands with at most two decimals and trailing zeros dropped,
        // so "1234.50" gives "1,234.5" and "0" gives "0". A new formatter is built on every call.
        DecimalFormat df = new DecimalFormat("#,###.##");

        return df.format(PbSTD.StringToDouble(in));
    }

    /**
     * 格式化输入的字符串，输入数字float型字符串，
     * 例如：输入
     * 原始数据str：4.12300 ；小数点位数dotNum：3；
     * 返回格式化后的数据4.123
     */
    public static String formatWithDigits(String str, int dotNum)
    {
        // An empty or null input gives an empty string, not "--".
        if(TextUtils.isEmpty(str))
        {
            return "";
        }

        // A negative dotNum, such as the -1 from getMarketReservedDecimal when no name item
        // exists, returns the text unchanged. Any string that isNumeric rejects is also returned
        // unchanged.
        if (dotNum < 0 || !isNumeric(str) || str.equalsIgnoreCase("null"))
        {
            return str;
        }

        double numValue = PbSTD.StringToValue(str);
        // Zero always formats as "0.00", whatever dotNum is; dotNum 4 still gives two decimals.
        if (numValue == 0) {
            return "0.00";
        }
        DecimalFormat decimalFormat;
        try {
            // With zero digits the value is truncated, not rounded, so "4.9" gives "4".
            if(dotNum==0){
                return roundDecimal(str);
            }
            // "4.12300" with 3 digits gives "4.123", and "4.1" with 3 digits gives "4.100".
            decimalFormat = getDecimalFormat(dotNum);
            double numStr = PbSTD.StringToDouble(str);
            return decimalFormat.format(numStr);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // If formatting throws, the original string is returned.
        return str;
    }

    /**
     * 返回相差几天,date1-date2
     */
    public static int getDaysFromDates(String date1, String date2)
    {
        // Both strings must parse as yyyy-MM-dd. On failure the stack trace is printed and -1 is
        // returned, the same value as date1 being one day before date2.
        try
        {
            initDateFormat();
            Date d1 = dateFormat.parse(date1);
            Date d2 = dateFormat.parse(date2);
            // 86,400,000 milliseconds per day, which fits in an int before it is widened to long.
            long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
            long diff = d2.getTime() - d1.getTime();
            // 获得两个时间的毫秒时间差异
            long diffdays = diff / nd;// 计算差多少天

            // The difference was taken as d2 minus d1, so it is negated to give date1 minus date2.
            // A date1 three days after date2 gives 3, and integer division truncates any partial
            // day.
            return - (int) diffdays;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The result is 0 when either output buffer is null or when the record lacks a trade code or
     * market. Otherwise it is the market from the GP mapping in PbTradeData, which also fills both
     * buffers.
     */
    public static int getGPMarketInfoFromTradeInfo(JSONObject aCodeInfo, StringBuffer hqCode_out, StringBuffer hqName_out){
        if(hqCode_out==null||hqName_out==null)
            return 0;

        String szTradeCode=aCodeInfo.getAsString(PbSTEPDefine.STEP_HYDM);
        String szTradeMarket=aCodeInfo.getAsString(PbSTEPDefine.STEP_SCDM);
        if(TextUtils.isEmpty(szTradeCode)||TextUtils.isEmpty(szTradeMarket))
        {
            return 0;
        }

        int market= PbTradeData.getGPHQMarketAndCodeFromTradeMarketAndCode(szTradeMarket,szTradeCode,hqCode_out,hqName_out);

        return market;
    }

    /**
     * 通过交易市场和代码获取行情市场和代码
     */
    public static int getMarketInfoFromTradeInfo(JSONObject aCodeInfo, StringBuffer hqCode_out, StringBuffer hqName_out)
    {

        // Same checks as the GP variant, but the code goes through the general
        // GetHQMarketAndCodeFromTradeMarketAndCode mapping.
        if(hqCode_out==null||hqName_out==null)
        {return 0;}

        String szTradeCode=aCodeInfo.getAsString(PbSTEPDefine.STEP_HYDM);
        String szTradeMarket=aCodeInfo.getAsString(PbSTEPDefine.STEP_SCDM);
        if(TextUtils.isEmpty(szTradeCode)||TextUtils.isEmpty(szTradeMarket))
        {
            return 0;
        }

        int market= PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(szTradeMarket,szTradeCode,hqCode_out,hqName_out);

        return market;
    }

    /**
     * 获取品种小数位数
     */
    public static int getMarketReservedDecimal(int nMarket, String szContractID)
    {
        // The result is -1 for a negative market, an empty contract ID or a missing name-table
        // item; otherwise it is the item's PriceDecimal.
        if(nMarket<0||TextUtils.isEmpty(szContractID))
            return -1;

        int dotNum=-1;
        PbNameTableItem nameItem= PbHQDataManager.getInstance().getNameTableItem((short) nMarket, szContractID);
        if (nameItem!=null)
        {
            dotNum = nameItem.PriceDecimal;
        }
        return dotNum;
    }

    public static String getPrice(JSONObject jObj, int dotNum)
    {
        if (null == jObj)
        {
            return "--";
        }
        String priceType = jObj.getAsString(PbSTEPDefine.STEP_JGLB);
        String price = jObj.getAsString(PbSTEPDefine.STEP_WTJG);    // 委托价格
        // The order price is normalised by PbSTD.subZeroAndDot, and an empty result is shown as
        // "--".
        price = PbSTD.subZeroAndDot(price);
        if (TextUtils.isEmpty(price))
        {
            price = "--";
        }

        // 普通交易时返回价格
        if (TextUtils.isEmpty(priceType))
        {
            return price;
        }
        else
        {

            String timeCondition = jObj.getAsString(PbSTEPDefine.STEP_YXQLX);   // 委托条件
            String volumeCondition = jObj.getAsString(PbSTEPDefine.STEP_CJLLX);
            String sj = "市价";

            // Price type '2' keeps the number. IOC with volume condition CV adds " FOK", IOC with
            // AV adds " FAK", and any other pairing adds nothing, so "10.5" with IOC and CV gives
            // "10.5 FOK". Any other non-empty type replaces the number with the market-price text.
            if (priceType.equalsIgnoreCase(String.valueOf('2'))) {// 限价

                boolean bIoc = String.valueOf(PbJYDefine.POBO_TRADE_TC_IOC).equalsIgnoreCase(timeCondition);
                boolean bCv = String.valueOf(PbJYDefine.POBO_TRADE_VC_CV).equalsIgnoreCase(volumeCondition);
                if (bIoc && bCv)
                {
                    price = price + " FOK";
                }
                else
                {
                    boolean bAv = String.valueOf(PbJYDefine.POBO_TRADE_VC_AV).equalsIgnoreCase(volumeCondition);
                    if (bIoc && bAv)
                    {
                        price = price + " FAK";
                    }
                }
            }else {
                price = sj;
            }
            return price;
        }
    }

    public static CharSequence getTradeDirection(JSONObject aCodeInfo, Context context){
        String szDirect=aCodeInfo.getAsString(PbSTEPDefine.STEP_MMLB);
        String szFlag=aCodeInfo.getAsString(PbSTEPDefine.STEP_KPBZ);
        szFlag=getTransactionType(szFlag);
        int resColor;

        // Only '0' counts as buy; any other value, including null, is treated as sell.
        boolean isBuy= String.valueOf('0').equalsIgnoreCase(szDirect);

        String mmbz= isBuy ?
                "买" :// 买
                "卖";// 卖

        resColor= isBuy ?
                PbThemeManager.getInstance().getUpColor() :
                PbThemeManager.getInstance().getDownColor();

        // Side plus open/close text, for example "买开". An unknown flag leaves just "买" or "卖".
        String content=mmbz+szFlag;

        // Under the WP login the label becomes "买入" or "卖出", and the open/close flag is dropped.
        if(PbGlobalData.getInstance().isWPLogin())
        {
            content = isBuy ?
                    "买入" :
                    "卖出";
        }

        SpannableString spannableString=new SpannableString(content);
        // The colour span covers the whole text, in the theme's up colour for buys and down colour
        // for sells.
        spannableString.setSpan(new ForegroundColorSpan(resColor),0,spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    public static String getTradeDirection(JSONObject aCodeInfo)
    {
        String direction = aCodeInfo.getAsString(PbSTEPDefine.STEP_MMLB);
        String dType = aCodeInfo.getAsString(PbSTEPDefine.STEP_KPBZ);
        dType = getTransactionType(dType);

        String mmbz = String.valueOf('0').equalsIgnoreCase(direction) ? "买" : "卖";

        // The WP login swaps the open/close text for "入" or "出", giving "买入" or "卖出".
        if(PbGlobalData.getInstance().isWPLogin())
        {
            dType = String.valueOf('0').equalsIgnoreCase(direction) ? "入" : "出";
        }
        return mmbz + dType;
    }

    @ColorRes
    public static int getTradeDirection(JSONObject aCodeInfo, StringBuilder sbResult)
    {
        // With no builder, nothing is appended and -1 comes back in place of a colour.
        if(sbResult == null)
        {
            return -1;
        }
        String direction = aCodeInfo.getAsString(PbSTEPDefine.STEP_MMLB);
        String dType = aCodeInfo.getAsString(PbSTEPDefine.STEP_KPBZ);
        dType = getTransactionType(dType);

        boolean isBuy = String.valueOf('0').equalsIgnoreCase(direction);
        String mmbz = isBuy ?
                "买" :// 买
                "卖";// 卖

        int resColor = isBuy ?
                PbThemeManager.getInstance().getUpColor() :
                PbThemeManager.getInstance().getDownColor();

        if(PbGlobalData.getInstance().isWPLogin())
        {
            dType = isBuy ?
                    "入" :
                    "出";
        }

        // The builder is appended to, not cleared, so any text the caller already put in it stays
        // in front.
        sbResult.append(mmbz);
        sbResult.append(dType);
        return resColor;
    }

    public static int getTradeDirectionColor(JSONObject aCodeInfo)
    {
        String direction = aCodeInfo.getAsString(PbSTEPDefine.STEP_MMLB);
        // Colour only: the theme's up colour for '0', otherwise the down colour.
        return String.valueOf('0').equalsIgnoreCase(direction) ?
                PbThemeManager.getInstance().getUpColor() :
                PbThemeManager.getInstance().getDownColor();

    }

    public static String getTradePriceErrorMsg(int nMode, char nMMLB){
        String res="委托提交失败:缺少";
        // The message names the missing price. For the counterparty price, a '1' side names 买一 and
        // '0' names 卖一, while the queued price names the opposite level. Any other side character
        // omits the level.
        switch (nMode){
            case PbTradeOrderConst.PRICE_MODE_DSJ:
                res+=
                        nMMLB == '1' ? "对手价(买一)" :
                                nMMLB == '0' ? "对手价(卖一)" :
                                        "对手价";
                break;
            case PbTradeOrderConst.PRICE_MODE_ZXJ:
                res+="最新价";
                break;
            case PbTradeOrderConst.PRICE_MODE_GDJ:
                res+=
                        nMMLB == '1' ?"挂单价(卖一)" :
                                nMMLB == '0' ?  "挂单价(买一)" :
                                        "挂单价";
                break;
            case 30: // 停板价
                res+="停板价";
                break;
            // An unknown mode asks for a correct price in general.
            default:
                res+="正确的价格";
        }
        return res;
    }

    public static String getTradePriceString(String currentString, int nMode, boolean bChaoYi)
    {
        // An unknown mode returns currentString unchanged. Mode 30 never gets the 超一 suffix.
        switch (nMode){
            case PbTradeOrderConst.PRICE_MODE_DSJ:
                currentString =bChaoYi ?
                        "对手价超一": "对手价";
                break;
            case PbTradeOrderConst.PRICE_MODE_ZXJ:
                currentString =bChaoYi ?
                        "最新价超一": "最新价";
                break;
            case PbTradeOrderConst.PRICE_MODE_GDJ:
                currentString = bChaoYi ?
                        "挂单价超一": "挂单价";
                break;
            case 30: // 停板价
                currentString ="停板价";
                break;
        }
        return currentString;
    }

    /**
     * 此为格式化开平
     */
    public static String getTransactionType(String szFlag){
        String res="";
        // Flags map as 0 to open, 1 to close, 2 to close-today and 4 to forced close. Any other
        // value, including '3' and null, gives an empty string, because equalsIgnoreCase returns
        // false for null.
        if(String.valueOf('0').equalsIgnoreCase(szFlag))
        {
            res="开";
        }else if (String.valueOf('1').equalsIgnoreCase(szFlag))
        {
            res="平";
        }else if (String.valueOf('2').equalsIgnoreCase(szFlag))
        {
            res="平今";
        }else if (String.valueOf('4').equalsIgnoreCase(szFlag)){
            res="强平";
        }
        return res;
    }

    public static void hideSoftInputMethod(EditText ed, Activity mActivity) {
        // Input type 0 is InputType.TYPE_NULL, so focus no longer raises the keyboard. The change
        // stays on the EditText until the caller sets a type again.
        ed.setInputType(0);
        InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hide call is sent only while the input method is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static boolean isFutureOrOption(String szTradeMarket, String szTradeCode)
    {
        StringBuffer szHQContractID=new StringBuffer();
        // Only the contract buffer is needed, so null is passed for the name output.
        int nHQMarketID=PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(szTradeMarket, szTradeCode, szHQContractID, null);
        String szTempHQCode=szHQContractID.toString();
        PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem((short)nHQMarketID, szTempHQCode);
        // A contract missing from the name table is reported as false.
        if(nameTableItem == null)
        {
            return false;
        }
        int nFlagID = nameTableItem.GroupFlag;

        // True only for the two option classes that PbDataTools recognises; any other item returns
        // false.
        if(PbDataTools.isStockQHQiQuan(nHQMarketID, nFlagID) || PbDataTools.isStockGZQiQuan(nHQMarketID, nFlagID))
        {
            return true;
        }
        return false;
    }

    public static<T> boolean isListEmpty(List<T> list)
    {
        return list == null || list.size() < 1;
    }

    public static<T> boolean isListEmpty(T[] list) {
        return list == null || list.length == 0;
    }

    public static boolean isNumeric(String str)
    {
        if (TextUtils.isEmpty(str))
        {
            return false;
        }
        // The regex needs an optional minus and at least one digit, then accepts anything, because
        // the dot is unescaped. "5.25" and "-3" match, while ".5", "+5" and "" do not. The pattern
        // is compiled again on each call.
        Pattern pattern = Pattern.compile("-?[0-9]+.*[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     *
     * @param price 输入的价格
     * @param minPriceStep 品种最小变动价位
     * @return 如果输入的价格符合品种最小变动价位，返回true，否则返回false
     */
    public static boolean isPriceMatchMinPriceStep(String price, String minPriceStep)
    {
        // An empty price never matches, while an empty step accepts any price.
        if(TextUtils.isEmpty(price)) {
            return false;
        }

        if(TextUtils.isEmpty(minPriceStep)) {
            return true;
        }

        price = PbSTD.subZeroAndDot(price);
        minPriceStep = PbSTD.subZeroAndDot(minPriceStep);
        int nPriceIndex = price.indexOf(".");
        int nStepIndex = minPriceStep.indexOf(".");
        // Decimal places are counted after normalisation, for example 2 for "10.35" and 2 for
        // "0.05".
        int nPriceReserved = nPriceIndex < 0 ? 0 : price.length() - nPriceIndex - 1;
        int nStepReserved = nStepIndex < 0 ? 0 : minPriceStep.length() - nStepIndex - 1;
        // A price with more decimals than the step cannot be a multiple of it, so 10.123 against
        // 0.01 fails at once.
        if(nPriceReserved > nStepReserved) {
            return false;
        }

        // Because the check above passed, this equals the step's decimal count.
        int nMaxStepReserved = Math.max(nPriceReserved, nStepReserved);

        if(nMaxStepReserved > 0) {
            double dPrice = PbSTD.StringToValue(price);
            double dMinPriceStep = PbSTD.StringToValue(minPriceStep);
            // Both values are scaled to integers, and the +0.5 absorbs double error before
            // truncation. Price 10.35 with step 0.05 gives 1035 % 5 == 0, which is true, while
            // 10.37 gives 1037 % 5 == 2, which is false. A step that scales to 0 accepts any
            // price.
            long targetPrice = (long) (dPrice * Math.pow(10, nMaxStepReserved) + 0.5);
            long targetMinStep = (long) (dMinPriceStep * Math.pow(10, nMaxStepReserved) + 0.5);
            return targetMinStep == 0 || targetPrice % targetMinStep == 0;

        } else {
            // Without decimals the values are compared as longs, so 105 with step 5 is true.
            long iPrice = PbSTD.StringToLong(price);
            long iMinPriceStep = PbSTD.StringToLong(minPriceStep);
            return iMinPriceStep == 0 || iPrice % iMinPriceStep == 0;
        }
    }

    /**
     * 去掉小数部分
     */
    public static String roundDecimal(String str)
    {
        // An empty input or one that isNumeric rejects gives "--".
        if (TextUtils.isEmpty(str))
        {
            return "--";
        }

        if(isNumeric(str))
        {
            // Everything after the first dot is dropped, so this truncates toward zero: "-3.7"
            // gives "-3" and "12.99" gives "12".
            if(str.indexOf(".")>0)
            {
                String tempStr[]=str.split("\\.");
                return tempStr[0];
            }else {
                return str;
            }
        }

        return "--";

    }

    /**
     * 安全账户显示混淆掩码
     *
     * @param orgAccount 账户
     * @return 混淆掩码后的账户
     */
    public static String secrityAccount(String orgAccount)
    {
        // Masking is done entirely by PbSecurityUtils.
        return PbSecurityUtils.secrityAccount(orgAccount);
    }


    /**
     * 设置交易方向信息
     * @param tvDirection 显示的textview
     * @param jHolderOrder 持仓信息
     */
    public static void setTextViewDirection(TextView tvDirection, JSONObject jHolderOrder)
    {
        // Nothing happens if either argument is null; otherwise the view is made visible and shows
        // the coloured direction text.
        if (tvDirection == null || jHolderOrder == null)
        {
            return;
        }
        tvDirection.setVisibility(View.VISIBLE);
        tvDirection.setText(PbTradeDetailUtils.getTradeDirection(jHolderOrder, tvDirection.getContext()));
    }

    /**
     * 按照日期先后顺序排列成交列表
     * @param jArr 成交列表
     */
    public static void sortDealListByTime(JSONArray jArr)
    {
        // Sorts the list in place on key "116", then "66".
        PbTradeDetailUtils.sortJsonArrayByKeys(jArr, "116", "66");
    }

    /**
     * 返回相差几天,startDate-今天
     * @param startDate 相对日期
     */
    public static int getDaysFromDates(String startDate) {
        // Today is formatted with the same pattern, so the time of day is dropped before the
        // subtraction. A startDate three days from now gives 3, and an unparsable one gives -1.
        initDateFormat();
        String endDate = dateFormat.format(new Date());
        return PbTradeDetailUtils.getDaysFromDates(startDate, endDate);
    }

    /**
     * 计算期权及资产股的浮动盈亏值
     * @param bBuy 买卖方向(1买0卖)
     * @param nowPrice 当前价
     * @param cbj 开仓价格
     * @param unitPerHand 每手每份
     * @param num 手数
     */
    public static String calFloatingGain(boolean bBuy, String nowPrice, String cbj, int unitPerHand, String num)
    {
        String ret = "--";
        // There is no try here. Only strings that PbViewTools.isNumeric accepts reach BigDecimal,
        // and any exception BigDecimal still raises goes to the caller. Failing the check gives
        // "--".
        if(PbViewTools.isNumeric(nowPrice) && PbViewTools.isNumeric(cbj) && PbViewTools.isNumeric(num))
        {
            BigDecimal nowPriceBig = new BigDecimal(nowPrice);
            BigDecimal cbjBig = new BigDecimal(cbj);
            BigDecimal result = null;
            if(bBuy)
            {
                result = nowPriceBig.subtract(cbjBig);
            }
            else
            {
                result = cbjBig.subtract(nowPriceBig);
            }
            // unitPerHand is an int here. A sell with cbj 3.00, now 2.50, unitPerHand 10 and num
            // "4" gives 0.50*10*4, printed as "20.00".
            result = result.multiply(new BigDecimal(unitPerHand));
            result = result.multiply(new BigDecimal(num));
            return result.toPlainString();
        }
        return ret;
    }

}
