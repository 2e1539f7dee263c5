/*
 * Turns a block of text, split into lines at CRLF, into a map of signing rules keyed by quote
 * code, and later fills a strike date into a rule's message text. parseString reads the lines in
 * order. A line holding "Message" stores its last comma field under the first digit found after
 * the tag. A line holding "Stock" uses the first digit after its own tag to fetch that stored
 * text, pulls out the %...% token, and takes its last two comma fields as market and code. The
 * singleton keeps one rule map, which each parse clears and refills and which getMapRuls returns.
 */
package com.galrero.fenrira.utils;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.SparseArray;

public class PbStockSigningListReader {
    private final String messageTag = "Message";
    private final String stockTag = "Stock";
    /**
     * Created on the first parseString call and cleared on each later call, so a map returned
     * earlier shows the newest parse. Keyed by hqcode, so a repeated code keeps only the last
     * bean.
     */
    private ArrayMap<String,ConfigBean> ruleMap;

    private PbStockSigningListReader() {

    }

    /**
     * Returns the value (0 to 9) of the first digit at or after startIndex, not its position, and
     * -1 when the index is out of range or no digit follows. For "Message12,..." searched from
     * just after the tag, it returns 1, so only one digit tells messages apart.
     */
    private int findFirstDigit(String str, int startIndex)
    {
        if (startIndex >= str.length() || startIndex <= -1) {
            return -1;
        }
        for (int i = startIndex; i < str.length(); i++)
        {
            char ch = str.charAt(i);
            if ('0' <= ch && ch <= '9')
            {
                return Integer.parseInt(String.valueOf(ch));
            }
        }
        return -1;
    }
    /**
     * Stores the first %...% span, both percent signs included, into configBean.matcher; with "ab
     * %YYYYMMDD% cd" that is "%YYYYMMDD%". With fewer than two percent signs, or a null message,
     * matcher stays null. The message itself comes back unchanged.
     */
    private String extractMatcher(String message, ConfigBean configBean) {
        if (message == null) {
            return message;
        }
        int startIndex = message.indexOf("%");
        int endIndex = message.indexOf("%",startIndex+1);
        if (-1 != startIndex && -1 != endIndex) {
            configBean.matcher = message.substring(startIndex,endIndex+1);
        }
        return message;
    }

    public static class ConfigBean {
        public String msgContent;//原文
        public String tradeMarket;//交易市场
        public String hqcode;//行情代码
        public String matcher;//年份,月份，日期的用来匹配替换的一组字符
        public String logintType;//登录交易的方式
    }

    private static final PbStockSigningListReader instance = new PbStockSigningListReader();
    public static PbStockSigningListReader getInstance() {
        return instance;
    }

    /*** 转换年月日，用来显示Message中的行权日期
     */
    public static String transferString(String message, int strikeDate) {
        // strikeDate is read as a yyyymmdd integer: /10000 gives the year, /100%100 the month and
        // %100 the day, printed without zero padding, so a month of 7 shows as 7.
        if (TextUtils.isEmpty(message)) {
            return "";
        }
        // tempString is only assigned once some token is found, so a message holding none of the
        // tokens comes back as an empty string rather than the original text.
        String tempString = "";
        String  tempString_1 = message;
        // Each check looks at the original message, but each replacement runs on the running
        // result, so all matching tokens get substituted.
        if (message.contains("YYYY")) {
            tempString_1 = tempString_1.replace("YYYY",String.valueOf(strikeDate/10000));
            tempString = tempString_1;
        }

        if (message.contains("yyyy")) {
            tempString_1 = tempString_1.replace("yyyy",String.valueOf(strikeDate/10000));
            tempString = tempString_1;
        }
        if (message.contains("MM")) {
            tempString_1 = tempString_1.replace("MM",String.valueOf(strikeDate/100%100));
            tempString = tempString_1;
        }
        if (message.contains("mm")) {
            tempString_1 = tempString_1.replace("mm",String.valueOf(strikeDate/100%100));
            tempString = tempString_1;
        }
        if (message.contains("DD")) {
            tempString_1 = tempString_1.replace("DD",String.valueOf(strikeDate%100));
            tempString = tempString_1;
        }
        if (message.contains("dd")) {
            tempString_1 = tempString_1.replace("dd",String.valueOf(strikeDate%100));
            tempString = tempString_1;
        }

        //去掉%标记
        tempString_1 = tempString.replaceAll("%", "");
        return tempString_1;
    }

    public ArrayMap<String,ConfigBean> getMapRuls() {
        return ruleMap;
    }

    /**
     * A Message line must come before the Stock lines that refer to its digit, because each lookup
     * sees only the messages stored so far. A later Message line with the same digit replaces the
     * earlier text.
     */
    public ArrayMap<String,ConfigBean> parseString(String orginString) {
        if (ruleMap == null) {
            ruleMap = new ArrayMap<>();
        } else {
            ruleMap.clear();
        }
        if (TextUtils.isEmpty(orginString)) {
            return ruleMap;
        }
        SparseArray<String> messageMap = new SparseArray<>();
        // Only CRLF splits lines, so text joined by bare LF is treated as one line.
        String[] briefLineStrs = orginString.split("\\r\\n");
        if (null != briefLineStrs && briefLineStrs.length > 0) {
            for (int i = 0; i < briefLineStrs.length; i++) {
                if (TextUtils.isEmpty(briefLineStrs[i])) continue;
                int index = briefLineStrs[i].indexOf(messageTag);
                if (-1 != index) {
                    // 找到一个结果行了, 得到这个结果
                    int hqIndex = findFirstDigit(briefLineStrs[i], index + messageTag.length());
                    if (-1 != hqIndex) {
                        // The message text is the last comma field, so a comma inside the message
                        // cuts it short.
                        String[] mesLine = briefLineStrs[i].split(",");
                        int lengthReal = mesLine.length;
                        messageMap.put(hqIndex,mesLine[lengthReal-1]);
                    }
                }
                // This check also runs on a line that already matched "Message", so one line can
                // both store a message and create a rule.
                int sockindex = briefLineStrs[i].indexOf(stockTag);
                if (-1 != sockindex) {
                    ConfigBean configBean = new ConfigBean();
                    //在已经存放的map中，根据Message之后的数字，找到最近的stock后面数字的message内容,就是被抓到的原文

                    configBean.msgContent = messageMap.get(findFirstDigit(briefLineStrs[i], sockindex+stockTag.length()));
                    //找到%之间的需要替换成年、月、日的字符串
                    extractMatcher(configBean.msgContent,configBean);
                    String[] compareStr = briefLineStrs[i].split(",");
                    // A Stock line needs at least two comma fields; otherwise the bean is dropped
                    // and never stored.
                    if (compareStr.length > 1) {
                        configBean.tradeMarket = compareStr[compareStr.length-2];
                        configBean.hqcode = compareStr[compareStr.length-1];
                        configBean.logintType = "6";
                        ruleMap.put(configBean.hqcode,configBean);
                    }
                }
            }
        }
        return ruleMap;
    }

}
