/*
 * Holds one parameter of an indicator: its default and user values, the hint texts shown around
 * it, and an allowed range read from a hint in the form "(min -- max)". The range comes from the
 * first hint that parses, and checkUserParamValid tests the user value against it.
 */
package com.galrero.fenrira.settings;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;

public class PbIndicatorParam {
    public String indicatorId;//指标ID
    public String userParam;//用户设置的参数
    public String defaultParam;//默认参数

    public String prevHint; // 参数的提示信息
    public String nextHint;
    public double paramMaxValue;
    public double paramMinValue;

    public PbIndicatorParam(String id, String prev, String next, String def, String user) {
        indicatorId = id;
        prevHint = prev;
        nextHint = next;
        defaultParam = def;
        userParam = user;

        // The next hint is tried only when the previous hint has no parsable range.
        if (!parseParamRange(prevHint)) {
            parseParamRange(nextHint);
        }

    }

    /**
     * Takes the text between the first '(' and the first ')' and splits it on " -- " with both
     * spaces; for example "(1 -- 100)" gives min 1 and max 100. Missing brackets, a ')' before the
     * '(' or any split other than two parts return false and leave the range unchanged.
     */
    private boolean parseParamRange(String hint) {
        boolean ret = false;
        if (!TextUtils.isEmpty(hint)) {
            int index1 = hint.indexOf('(');
            int index2 = hint.indexOf(')');
            if (index1 >= 0 && index2 > index1) {
                String temp = hint.substring(index1 + 1, index2);
                String[] temps = temp.split(" -- ");
                if (temps != null && temps.length == 2) {
                    paramMinValue = PbSTD.StringToDouble(temps[0]);
                    paramMaxValue = PbSTD.StringToDouble(temps[1]);
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Both bounds are inclusive. When no hint held a range, both bounds stay 0.0, so only a value
     * that parses to 0 passes; null or empty input always fails.
     */
    public boolean checkUserParamValid() {
        boolean ret = false;
        if (userParam != null && !userParam.isEmpty()) {
            double value = PbSTD.StringToDouble(userParam);
            if (!(value < paramMinValue) && !(value > paramMaxValue)) {
                ret = true;
            }
        }
        return ret;
    }
}
