/*
 * Narrows an option account's records (JSON objects keyed by numeric field ids) for the
 * combined-strategy margin pages, and builds the colored text and dialogs those pages show.
 * filterMarketDatas and filterMarketDBPC pick records by the market of the top page.
 * filterOptionsWithStrategy then keeps the holdings that fit one strategy's leg rules through
 * filterHoldingsByLeg, and for two-leg strategies cross-joins the two kept sets in
 * pairStrategyLegs. Option attributes are read from cache keys on each record; when a key is
 * absent, fillOptionFields fetches quote data and writes the attributes back, so later reads of
 * the same record skip the lookup. showErrorDialog keeps static state in lastErrorMsg.
 */
package com.galrero.fenrira.trade.optionandstockpages.combinedstrategy;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbGlobal;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbOptionCombinedStrategyUtils {
    public static final String TIME_OUT_STR = "委托超时";
    /**
     * Text of the error dialog now open; empty when none is open, so showErrorDialog can drop
     * repeats.
     */
    private static String lastErrorMsg = "";

    /**
     * Keys of each pair object built by pairStrategyLegs: MYKEY1 holds the leg-B record and MYKEY0
     * the leg-A record.
     */
    public static String MYKEY1 = "MYKEY1";
    public static String MYKEY0 = "MYKEY0";

    /**
     * Cache keys that fillOptionFields writes onto a record (expiry, underlying code, unit,
     * strike, call/put, display name) and that the private getters read first.
     */
    public static String DAOQIRI = "DAOQIRI";
    public static String BIAODI = "BIAODI";
    public static String XINGQUANJIA = "XINGQUANJIA";
    public static String GOUGU = "GOUGU";
    public static String DANWEI = "DANWEI";
    public static String HQNAME = "HQNAME";

    /**
     * A flag of "1" requires both records to have the same underlying code and "0" requires
     * different ones; any other flag, null included, adds no condition. The getters may trigger a
     * quote lookup for records that are not cached yet.
     */
    private static boolean matchStockCode(String flag, JSONObject jItemA, JSONObject jItemB) {
        boolean result = true;
        if ("1".equals(flag)) {
            result = getStockCode(jItemA).equals(getStockCode(jItemB));
        } else if ("0".equals(flag)) {
            result = !getStockCode(jItemA).equals(getStockCode(jItemB));
        } else {
            result = true;
        }
        return result;
    }


    /**
     * Same flag rules as matchStockCode, applied to the values getMultiplier returns.
     */
    private static boolean matchMultiplier(String flag, JSONObject jItemA, JSONObject jItemB) {
        boolean result = true;
        if ("1".equals(flag)) {
            result = getMultiplier(jItemA).equals(getMultiplier(jItemB));
        } else if ("0".equals(flag)) {
            result = !getMultiplier(jItemA).equals(getMultiplier(jItemB));
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Same flag rules as matchStockCode, applied to the expiry strings getStrikeDate returns.
     */
    private static boolean matchStrikeDate(String flag, JSONObject jItemA, JSONObject jItemB) {
        boolean result = true;
        if ("1".equals(flag)) {
            result = getStrikeDate(jItemA).equals(getStrikeDate(jItemB));
        } else if ("0".equals(flag)) {
            result = !getStrikeDate(jItemA).equals(getStrikeDate(jItemB));
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Colors the text before the first "/" with color1 and the rest with color2; isInclude decides
     * whether the slash belongs to the second part. For "12/34", the slash is at 2: with
     * isInclude, color1 covers "12" and color2 covers "/34"; without it, color1 ends at index 1
     * (only "1") and color2 covers "34". With no slash, indexOf gives -1, the color1 span is
     * skipped and color2 covers the whole string.
     */
    public static SpannableString convertStringStyle(String str, String color1, String color2, boolean isInclude) {
        int firstTextLen = str.indexOf("/");
        // isInclude stays true only when the caller asked for it and the slash sits at index 1 or
        // later; a slash at index 0 or no slash forces the exclusive layout.
        if (isInclude && (firstTextLen + 1 <= str.length()) && (1 <= firstTextLen)) {
            isInclude = true;
        } else {
            isInclude = false;
        }
        SpannableString spanStr = new SpannableString(str);
        if (color1 != null && firstTextLen > 0) {
            spanStr.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById(color1)), 0,
                    isInclude ? firstTextLen : (firstTextLen - 1), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        spanStr.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById(color2)),
                isInclude ? firstTextLen : (firstTextLen + 1), spanStr.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    /**
     * The sign of difference picks the strike rule: 0 needs equal strikes, positive needs A's
     * strike below B's, negative needs A's above B's. For difference 0.5 with A at 2.5 and B at
     * 3.0, 2.5 - 3.0 = -0.5 < 0, so the pair matches. Only a NaN difference fails all three
     * comparisons and reaches the false branch.
     */
    private static boolean matchStrikePrice(double difference, JSONObject jItemA, JSONObject jItemB) {
        boolean result = true;
        if (0 == difference) {
            result = ((getStrikePrice(jItemA) - getStrikePrice(jItemB)) == 0);
        } else if (difference > 0) {
            result = ((getStrikePrice(jItemA) - getStrikePrice(jItemB)) < 0);
        } else if (difference < 0) {
            result = ((getStrikePrice(jItemA) - getStrikePrice(jItemB)) > 0);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 组合策略。
     */
    @SuppressWarnings("unchecked")
    private static JSONArray pairStrategyLegs(JSONArray jSubDataArrayA, JSONArray jSubDataArrayB, JSONObject jData) {
        // A null list comes from filterHoldingsByLeg when the strategy leaves a leg's cp or
        // direction unset; that yields null rather than an empty list.
        if (jSubDataArrayA == null || jSubDataArrayB == null) {
            return null;
        }

        // The three flags feed the expiry, underlying and multiplier checks in that order. The two
        // strike values are subtracted to give the sign used by matchStrikePrice.
        String mdc = jData.getAsString("759");
        String mdcbd = jData.getAsString("760");
        String mdbs = jData.getAsString("761");
        double tqjj = PbSTD.StringToDouble(jData.getAsString("767"));
        double fqjj = PbSTD.StringToDouble(jData.getAsString("771"));

        JSONArray jComb = new JSONArray();
        // Cross-joins the two legs and keeps every pair that passes all four checks, ordered by A
        // first and then B. The && chain short-circuits, so later checks, which may fetch quotes,
        // run only for pairs that passed the earlier ones.
        for (int i = 0; i < jSubDataArrayA.size(); i++) {
            JSONObject jItemA = (JSONObject) jSubDataArrayA.get(i);
            for (int j = 0; j < jSubDataArrayB.size(); j++) {
                JSONObject jItemB = (JSONObject) jSubDataArrayB.get(j);
                if (matchStrikeDate(mdc, jItemA, jItemB) && matchStockCode(mdcbd, jItemA, jItemB)
                        && matchMultiplier(mdbs, jItemA, jItemB) && matchStrikePrice((tqjj - fqjj), jItemA, jItemB)) {
                    JSONObject item = new JSONObject();
                    item.put(MYKEY1, jItemB);
                    item.put(MYKEY0, jItemA);
                    jComb.add(item);
                }
            }
        }
        return jComb;
    }

    /**
     * Keeps the holdings that can serve as one strategy leg. cp "C" maps to option type "0", "P"
     * to "1", and " " to a wildcard; any other value maps to "", which matches only records whose
     * type reads as "". jPositionArray must not be null. Kept records are the caller's own
     * objects, changed in place.
     */
    @SuppressWarnings("unchecked")
    private static JSONArray filterHoldingsByLeg(String cp, String leg, JSONArray jPositionArray, JSONObject jData) {
        if (cp == null || leg == null) {
            return null;
        }
        JSONArray jRet = new JSONArray();
        String sTmp = "C".equals(cp) ? "0" : ("P".equals(cp) ? "1" : "");
        sTmp = " ".equals(cp) ? " " : sTmp;
        for (int i = 0; i < jPositionArray.size(); i++) {
            JSONObject jItem = (JSONObject) jPositionArray.get(i);
            // Holdings with a field 137 quantity of zero or less are skipped.
            if (PbSTD.StringToInt(jItem.getAsString("137")) <= 0) {
                continue;
            }
            // getOptionType returns "-1" when the quote lookup fails, so such records are dropped
            // unless cp is the wildcard.
            if (!getOptionType(jItem).equals(sTmp) && !" ".equals(sTmp)) {
                continue;
            }

            int days = PbViewTools.getDaysDruationFromToday(Integer.parseInt(getStrikeDate(jItem)));
            String strDirection = jItem.getAsString("112");
            String activeFlag = jItem.getAsString("125");
            // The condition keeps a record in only two cases: leg "2" with activeFlag "1", or a
            // leg other than "2" that equals the direction in field 112 while activeFlag is not
            // "1". For example, leg "0" keeps a record whose 112 is "0" and whose 125 is "0", and
            // drops the same record when its 125 is "1".
            if ((("2".equals(leg) || "1".equals(activeFlag)) || !leg.equals(strDirection))
                    && (!"2".equals(leg) || !("1".equals(activeFlag)))) {
                continue;
            }
            // Drops holdings whose day count to expiry is smaller than the strategy's field 763
            // minimum.
            if (PbSTD.StringToInt(jData.getAsString("763")) > days) {
                continue;
            }
            // Stamps the strategy's code (757), alias (758, as mapCLName reads it) and field 764
            // onto the holding. For two-leg strategies, both leg calls write the same values.
            jItem.put("757", jData.getAsString("757"));
            jItem.put("764", jData.getAsString("764"));
            jItem.put("758", jData.getAsString("758"));
            jRet.add(jItem);
        }
        return jRet;
    }

    /**
     * 过滤掉135字段数量不大于0的数据
     */
    public static JSONArray filterCCWithNum(JSONArray datas) {
        // A null input yields an empty array. Kept entries are the same objects, not copies.
        JSONArray jArr = new JSONArray();
        for (int i = 0; datas != null && i < datas.size(); i++) {
            JSONObject jSubData = (JSONObject) datas.get(i);
            if (PbSTD.StringToInt(jSubData.getAsString("135")) <= 0) {
                continue;
            }
            jArr.add(jSubData);
        }

        return jArr;
    }


    /**
     * 保留指定市场且781字段非空的数据
     *
     * @param tradeMarket 交易市场
     */
    @SuppressWarnings("unchecked")
    public static JSONArray filterMarketDBPC(String tradeMarket, JSONArray arrayData) {
        // Null or empty input, or a null market, yields a new empty array rather than null.
        if (arrayData == null || arrayData.size() < 1) {
            return new JSONArray();
        }

        if (tradeMarket == null) {
            return new JSONArray();
        }

        JSONArray arrayDataTemp = new JSONArray();
        for (int i = 0; i < arrayData.size(); i++) {
            JSONObject jItem = (JSONObject) arrayData.get(i);
            if (tradeMarket.equals(jItem.getAsString("54"))) {
                // Field 781 must hold something other than whitespace; records that pass are
                // tagged with a "dbzdy" key in place.
                if (!TextUtils.isEmpty(jItem.getAsString("781")) && !TextUtils.isEmpty(jItem.getAsString("781").trim())) {
                    jItem.put("dbzdy", "dbzdy");
                    arrayDataTemp.add(jItem);
                }
            }
        }

        return arrayDataTemp;
    }


    /**
     * Only the Shanghai and Shenzhen combined-margin pages map to a market; on any other top page
     * the result is empty.
     */
    public static JSONArray filterMarketDBPCDatas(JSONArray arrayData) {
        int topPageId = PbUIManager.getInstance().getTopPageId();

        JSONArray jSubDataArray = new JSONArray();
        if (topPageId == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SH) { //上证期权
            jSubDataArray = filterMarketDBPC("SHQQ-A", arrayData);
        } else if (topPageId == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ) //深证期权
        {
            jSubDataArray = filterMarketDBPC("SZQQ-A", arrayData);
        }
        return jSubDataArray;
    }

    /**
     * 对arrayData数据检查,排序
     *
     * @param tradeMarket 市场
     * @param isSort      交易市场是否排序
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static JSONArray filterMarketDatas(String tradeMarket, JSONArray arrayData, String groupId, boolean isSort) {
        // Null or empty input, or a null market, returns an empty array.
        if (arrayData == null || arrayData.size() < 1) {
            return new JSONArray();
        }

        if (tradeMarket == null) {
            return new JSONArray();
        }

        JSONArray arrayDataTemp = new JSONArray();
        for (int i = 0; i < arrayData.size(); i++) {
            JSONObject jItem = (JSONObject) arrayData.get(i);
            if (tradeMarket.equals(jItem.getAsString("54"))) {
                // A non-null groupId removes the records whose strategy code (757) equals it and
                // keeps all others of the market.
                if (groupId != null) {
                    if (!groupId.equals(jItem.getAsString("757"))) {
                        arrayDataTemp.add(jItem);
                    }
                } else {
                    arrayDataTemp.add(jItem);
                }
            }
        }

        // The global sort list must be non-null. For each code in its order, the first record with
        // that 757 code is moved to the front. Whatever is left is then appended in its original
        // order. With sort list [B, A] and records [A, C, B], the result is [B, A, C].
        ArrayList<String> sortList = PbGlobal.getInstance().getSortList();
        if (sortList.size() > 0 && isSort) {
            JSONArray jsonArrayTemp = new JSONArray();
            for (int i = 0; i < sortList.size(); i++) {
                String bm = sortList.get(i);
                for (int j = 0; j < arrayDataTemp.size(); j++) {
                    JSONObject jObj = (JSONObject) arrayDataTemp.get(j);
                    if (bm.equals(jObj.getAsString("757"))) {
                        jsonArrayTemp.add(jObj);
                        // Removing from arrayDataTemp inside the loop is fine only because the
                        // break leaves the inner loop at once; a code listed twice moves at most
                        // one record per occurrence.
                        arrayDataTemp.remove(jObj);
                        break;
                    }
                }
            }

            if (arrayDataTemp.size() > 0) {
                for (int i = 0; i < arrayDataTemp.size(); i++) {
                    jsonArrayTemp.add(arrayDataTemp.get(i));
                }
            }

            return jsonArrayTemp;
        } else {
            return arrayDataTemp;
        }
    }

    /**
     * 单腿/组合策略与持仓合约过滤
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static JSONArray filterOptionsWithStrategy(JSONObject jData, JSONArray jSubDataArray) {
        // Type "1" returns holding records for a single leg, and type "2" returns pair objects
        // keyed by MYKEY0/MYKEY1. Any other type, or empty input, returns null.
        if (jData == null || jSubDataArray == null || jSubDataArray.size() < 1) {
            return null;
        }

        String type = jData.getAsString("762");
        if ("1".equals(type)) {
            return filterHoldingsByLeg(jData.getAsString("765"), jData.getAsString("766"), jSubDataArray, jData);
        } else if ("2".equals(type)) {
            // Leg A takes its cp and direction from 765/766 and leg B from 769/770. Both filter
            // the same holdings, so one record can appear in both lists.
            String mdcj = jData.getAsString("765");
            String mdfxj = jData.getAsString("766");
            String mdcy = jData.getAsString("769");
            String mdfxy = jData.getAsString("770");

            JSONArray jSubDataArrayDelegateA = filterHoldingsByLeg(mdcj, mdfxj,
                    jSubDataArray, jData);
            JSONArray jSubDataArrayDelegateB = filterHoldingsByLeg(mdcy, mdfxy,
                    jSubDataArray, jData);

            return pairStrategyLegs(jSubDataArrayDelegateA, jSubDataArrayDelegateB, jData);
        } else {
            return null;
        }
    }

    /**
     * Converts the record's trade market and code (54/63) to the quote market and code, fills
     * stkInfo from the quote manager, and caches the option attributes on jItem. After one call,
     * every private getter finds its key and stops doing lookups for this record.
     */
    private static void fillOptionFields(JSONObject jItem, PbStockRecord stkInfo) {
        String stkCode = jItem.getAsString("63");
        String stkMarket = jItem.getAsString("54");

        StringBuffer codeBuf = new StringBuffer();
        StringBuffer nameBuf = new StringBuffer();
        short stkMart = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(
                stkMarket, stkCode, codeBuf, nameBuf);

        PbHQDataManager manager = PbHQDataManager.getInstance();
        manager.getHQData(stkInfo, stkMart, codeBuf.toString(), 0);

        int day = stkInfo.OptionRecord.StrikeDate;
        jItem.put(DAOQIRI, day);
        jItem.put(BIAODI, stkInfo.OptionRecord.StockCode);
        jItem.put(DANWEI, stkInfo.OptionRecord.StrikeUnit);
        jItem.put(XINGQUANJIA, stkInfo.OptionRecord.StrikePrice);
        jItem.put(GOUGU, stkInfo.OptionRecord.OptionCP);

        // Scratch list for splitContractName; only its joined result is kept.
        ArrayList<String> tempArr = new ArrayList<>();
        String hqName2 = splitContractName(tempArr, stkInfo.ContractName);
        jItem.put(HQNAME, hqName2);

    }


    /**
     * 获取确认对话框内容
     */
    public static SpannableStringBuilder getConfirmDialogContent(String item0, String item1, String ourQuantity, String wtsl_str) {
        // Builds three lines: the two contract names, each with its title label, and the order
        // quantity. Labels are colored c_1_7 and values c_1_6. Null names become empty, and
        // embedded newlines are removed so each name stays on one line.
        String title1 = "合约1名称:";
        String title2 = "合约2名称:";
        item0 = item0 == null ? "" : item0;
        item0 = title1 + item0.replace("\n", "");

        item1 = item1 == null ? "" : item1;
        item1 = title2 + item1.replace("\n", "");

        //委托数量
        String numStr = wtsl_str.concat(String.valueOf(PbSTD.StringToInt(ourQuantity)));

        SpannableStringBuilder builder1 = new SpannableStringBuilder(item0);
        ForegroundColorSpan color_title1 = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_7"));

        int title1Blen = title1.length();
        builder1.setSpan(color_title1, 0, title1Blen,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan color_text_llig1 = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_6"));
        builder1.setSpan(color_text_llig1, title1Blen, builder1.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder builder2 = new SpannableStringBuilder(item1);
        ForegroundColorSpan color_title2 = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_7"));
        builder2.setSpan(color_title2, 0, title2.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan color_text_llig2 = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_6"));
        builder2.setSpan(color_text_llig2, title2.length(), builder2.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // 前5个字符按标题着色
        SpannableStringBuilder builder3 = new SpannableStringBuilder(numStr);
        ForegroundColorSpan color_title3 = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_7"));
        // The first five characters of wtsl_str are taken as the label, so numStr must be at least
        // five characters long or setSpan throws.
        builder3.setSpan(color_title3, 0, 5,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan color_text_llig3 = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_6"));
        builder3.setSpan(color_text_llig3, 5, builder3.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return builder1.append("\n").append(builder2).append("\n").append(builder3);
    }

    /**
     * 返回指定策略编码对应记录中的指定字段
     */
    public static String getEmptyStepFromQDList(String mode, String clbm) {
        // Returns field mode of the first record in the current account's strategy list whose 757
        // code equals clbm. The result can be null if that record lacks the field. Any missing
        // account, list, data array or code gives "".
        PbTradeData mPbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (mPbTradeData == null) {
            return "";
        }
        HashMap jZHBZJCLQDRet = mPbTradeData.getM_ZHBZJCLQD();
        if (jZHBZJCLQDRet == null) {
            return "";
        }
        JSONArray array = (JSONArray) jZHBZJCLQDRet.get("data");
        if (array == null || array.size() <= 0) {
            return "";
        }
        if (TextUtils.isEmpty(clbm)) {
            return "";
        }
        for (int i = 0; i < array.size(); i++) {
            JSONObject subData = (JSONObject) array.get(i);
            if (clbm.equals(subData.getAsString("757"))) {
                return subData.getAsString(mode);
            }
        }
        return "";
    }

    /**
     * BlegOrAleg 0 reads the contract code from 786 and the fallback name from 791; any other
     * value uses 787 and 792. The quote name is split into two lines when possible. If that gives
     * nothing, the record's own name is used, then the bare code. Missing code or market gives "".
     */
    public static String getHYName(JSONObject jItem, int BlegOrAleg, ArrayList<String> tempArr) {
        String contractCode = jItem.getAsString(BlegOrAleg == 0 ? "786" : "787");
        String stkMarket = jItem.getAsString("54");

        if (TextUtils.isEmpty(contractCode) || TextUtils.isEmpty(stkMarket)) {
            return "";
        }

        StringBuffer nameBuf = new StringBuffer();
        PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(
                stkMarket, contractCode, null, nameBuf);

        String hqName = nameBuf.toString();
        //分割行情名列表
        String hqName2 = splitContractName(tempArr, hqName);
        if (TextUtils.isEmpty(hqName2)) {
            hqName = jItem.getAsString(BlegOrAleg == 0 ? "791" : "792");
            if (!TextUtils.isEmpty(hqName)) {
                hqName2 = hqName;
            } else {
                hqName2 = contractCode;
            }
        }

        return hqName2;
    }

    /**
     * Uses the same leg choice as getHYName and returns a freshly filled quote record, or null
     * when the code or market is missing.
     */
    public static PbStockRecord getHYStockRecord(JSONObject jItem, int BlegOrAleg) {

        String stkMarket = jItem.getAsString("54");
        String contractCode = jItem.getAsString(BlegOrAleg == 0 ? "786" : "787");

        if (TextUtils.isEmpty(contractCode) || TextUtils.isEmpty(stkMarket)) {
            return null;
        }

        PbStockRecord stkInfo_new = new PbStockRecord();
        StringBuffer codeBuf = new StringBuffer();
        short stkMart = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(
                stkMarket, contractCode, codeBuf, null);

        PbHQDataManager manager = PbHQDataManager.getInstance();
        manager.getHQData(stkInfo_new, stkMart, codeBuf.toString(), 0);

        return stkInfo_new;
    }

    /**
     * 获取策略说明文件
     */
    public static String getStrategyExplainUrl() {
        // Relative page path: the Shenzhen page gets the strategysz route, and every other page,
        // Shanghai included, gets the default route.
        int topPageId = PbUIManager.getInstance().getTopPageId();
        String urlStr = "";
        if (topPageId == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SH) {
            urlStr = "web0/modules/trade/index.html#/option/strategy";
        } else if (topPageId == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ) {
            urlStr = "web0/modules/trade/index.html#/option/strategysz";
        } else {
            urlStr = "web0/modules/trade/index.html#/option/strategy";
        }
        return urlStr;
    }

    @SuppressWarnings("unused")
    public static String getWtResponseMsg(JSONObject jObj) {
        // Reads the order number (65) from the first entry of "data". Any failure while reading,
        // such as a missing or empty array or a wrong type, is caught and turned into the generic
        // sent message, the same text shown when the number is empty.
        String errMsg = "";
        if (jObj == null) {
            return errMsg;
        }
        try {
            JSONArray jOrderArray = (JSONArray) jObj.get("data");
            JSONObject object = (JSONObject) jOrderArray.get(0);
            String strOrderNo = object.getAsString("65");

            if (TextUtils.isEmpty(strOrderNo)) {
                errMsg = "委托已发送";
            } else {
                errMsg = "委托编号:" + strOrderNo;
            }
        } catch (Exception e) {
            errMsg = "委托已发送";
        }
        return errMsg;
    }

    /**
     * The cached BIAODI value wins. Otherwise the quote lookup fills the cache and the underlying
     * code is returned; on any exception the result is "".
     */
    private static String getStockCode(JSONObject jtemp) {
        String stkCode = jtemp.getAsString(BIAODI);
        if (stkCode != null) {
            return stkCode;
        }

        try {
            PbStockRecord stkInfo_new = new PbStockRecord();
            fillOptionFields(jtemp, stkInfo_new);
            return stkInfo_new.OptionRecord.StockCode;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * The cached DANWEI value wins. Otherwise the lookup result's Multiplier is returned as text;
     * on any exception the result is "".
     */
    private static String getMultiplier(JSONObject jtemp) {
        String stkCode = jtemp.getAsString(DANWEI);
        if (stkCode != null) {
            return stkCode;
        }

        try {
            PbStockRecord stkInfo_new = new PbStockRecord();
            fillOptionFields(jtemp, stkInfo_new);
            return stkInfo_new.Multiplier + "";
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * 获取的是到期日
     */
    private static String getStrikeDate(JSONObject jtemp) {
        // The cached DAOQIRI value wins, else the looked-up expiry as text, else "" on an
        // exception. filterHoldingsByLeg parses this result as an integer.
        String stkCode = jtemp.getAsString(DAOQIRI);
        if (stkCode != null) {
            return stkCode;
        }

        try {
            PbStockRecord stkInfo_new = new PbStockRecord();
            fillOptionFields(jtemp, stkInfo_new);
            return stkInfo_new.OptionRecord.StrikeDate + "";
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * The cached GOUGU value wins, else the looked-up call/put value as text. The "-1" fallback on
     * an exception matches neither "0" nor "1" in filterHoldingsByLeg.
     */
    private static String getOptionType(JSONObject jtemp) {
        String stkCode = jtemp.getAsString(GOUGU);
        if (stkCode != null) {
            return stkCode;
        }

        try {
            PbStockRecord stkInfo_new = new PbStockRecord();
            fillOptionFields(jtemp, stkInfo_new);
            return stkInfo_new.OptionRecord.OptionCP + "";
        } catch (Exception ex) {
            return "-1";
        }
    }

    //分割行情名
    private static String splitContractName(ArrayList<String> tempArr, String contractName) {
        tempArr.clear();
        if (PbDataTools.separateStringByGouGuorCP(contractName, tempArr)) {
            StringBuffer sb = new StringBuffer();
            String sub0 = tempArr.get(0);
            sb.append(sub0);
            sb.append("\n");
            String sub1 = tempArr.get(1);
            sb.append(sub1);
            return sb.toString();
        }
        return contractName;
    }

    /**
     * A cached strike is parsed with StringToDouble. Otherwise the quote lookup supplies it, and 0
     * is used on any exception.
     */
    private static double getStrikePrice(JSONObject jtemp) {
        double strikePrice = 0;
        String stkCode = jtemp.getAsString(XINGQUANJIA);
        if (stkCode != null) {
            return PbSTD.StringToDouble(stkCode);
        }

        try {
            PbStockRecord stkInfo_new = new PbStockRecord();
            fillOptionFields(jtemp, stkInfo_new);
            strikePrice = stkInfo_new.OptionRecord.StrikePrice;
        } catch (Exception ex) {
            strikePrice = 0;
        }

        return strikePrice;
    }

    /**
     * 显名为空时返回指定策略编码对应的别名
     */
    public static String mapCLName(String mode, String name1) {
        // A non-empty name1 is returned as is. Otherwise the first strategy record whose 757 code
        // equals mode and whose 758 alias is non-empty supplies the name. A matching record with
        // an empty alias is passed over, and the search goes on.
        if (TextUtils.isEmpty(name1)) {
            PbTradeData mPbTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (mPbTradeData == null) {
                return name1;
            }
            HashMap jZHBZJCLQDRet = mPbTradeData.getM_ZHBZJCLQD();
            if (jZHBZJCLQDRet == null) {
                return name1;
            }
            JSONArray array = (JSONArray) jZHBZJCLQDRet.get("data");
            if (array == null || array.size() <= 0) {
                return name1;
            }
            if (TextUtils.isEmpty(mode)) {
                return name1;
            }
            for (int i = 0; i < array.size(); i++) {
                JSONObject subData = (JSONObject) array.get(i);
                if (mode.equals(subData.getAsString("757"))) {
                    String aliasName = subData.getAsString("758");
                    if (!TextUtils.isEmpty(aliasName)) {
                        name1 = aliasName;
                        break;
                    }
                }
            }
        }
        return name1;
    }


    /**
     * Sends the list query through Request_ListQueryDR, with the top page id for both page
     * arguments, and returns the sequence number the manager gives back.
     */
    public static int requestDRWT(int nFuncId, String list_step) {
        int nFromPageNo = PbUIManager.getInstance().getTopPageId();
        int nSeqNoNew = PbJYDataManager.getInstance().Request_ListQueryDR(nFuncId,
                nFromPageNo, nFromPageNo, -1, list_step);
        return nSeqNoNew;
    }

    /**
     * Same as requestDRWT but through Request_ListQuery.
     */
    public static int requestWT(int nFuncId, String list_step) {
        int nFromPageNo = PbUIManager.getInstance().getTopPageId();
        int nSeqNoNew = PbJYDataManager.getInstance().Request_ListQuery(nFuncId,
                nFromPageNo, nFromPageNo, -1, list_step);
        return nSeqNoNew;
    }

    /**
     * 对单字符串的内容设置指定的颜色值.
     *
     * @param str    视图中的内容
     * @param color1 颜色值
     */
    public static SpannableString setDBStringStyle(String str, String color1) {
        // Colors the whole string with color1; a null color1 leaves it with no span.
        int textLen = str.length();
        SpannableString spanStr = new SpannableString(str);
        if (color1 != null) {
            spanStr.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById(color1)), 0,
                    textLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spanStr;
    }

    /**
     * 设置多个TextView的文字颜色
     */
    public static void setTextsColor(String colorDefine, TextView... tv) {
        // Applies one theme color to every given view; with no views, nothing happens.
        for (TextView tvi : tv) {
            int colorNormaltext = PbThemeManager.getInstance().getColorById(colorDefine);
            tvi.setTextColor(colorNormaltext);
        }
    }

    public static void showConfirmDialog(String content, String message, View.OnClickListener onClickListener) {
        // message must occur in content, since its first occurrence is colored c_1_1 and an index
        // of -1 would make setSpan throw.
        int indexUserName = content.indexOf(message);
        SpannableString sbUserName = new SpannableString(content);
        sbUserName.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")), indexUserName, indexUserName + message.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        //确认弹框
        Activity mActivity = PbActivityStack.getInstance().currentActivity();
        PbAlertDialog pbAlertDialog = new PbAlertDialog(mActivity);
        pbAlertDialog.builder().setMsg(sbUserName).setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", onClickListener)
                .setNegativeButton("取消", null).show();
    }


    public static void showErrorDialog(String errMsg) {
        Activity activity = PbActivityStack.getInstance().currentActivity();

        // A message equal to the last one shown is dropped while its dialog is open. lastErrorMsg
        // is reset when the dialog is confirmed. errMsg must not be null.
        if (errMsg.equals(lastErrorMsg)) {
            return;
        }
        lastErrorMsg = errMsg;

        PbAlertDialog pbAlertDialog = new PbAlertDialog(activity);
        pbAlertDialog.builder().setMsg(errMsg).setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lastErrorMsg = "";
                    }
                }).show();
    }

    /**
     * 对arrayData数据检查,排序
     */
    public static JSONArray filterMarketDatas(JSONArray arrayData, boolean isSort) {
        // Same page-to-market choice as filterMarketDBPCDatas, passing no groupId so no strategy
        // code is excluded.
        int topPageId = PbUIManager.getInstance().getTopPageId();

        JSONArray jSubDataArray = new JSONArray();
        if (topPageId == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SH) { //上证期权
            jSubDataArray = filterMarketDatas("SHQQ-A", arrayData, null, isSort);
        } else if (topPageId == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ) //深证期权
        {
            jSubDataArray = filterMarketDatas("SZQQ-A", arrayData, null, isSort);
        }
        return jSubDataArray;
    }
}
