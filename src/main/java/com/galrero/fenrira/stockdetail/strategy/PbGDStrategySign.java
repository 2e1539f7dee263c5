/*
 * Holds one trade sign parsed from the sign endpoint and splits its order time into separate date
 * and time numbers.
 */
package com.galrero.fenrira.stockdetail.strategy;

import com.galrero.commutils.strbuf.PbSTD;

/**
 * 看盘策略信号
 */
public class PbGDStrategySign {
    public String instrument = "";
    public String orderTime = "-1";
    public String period = "-1";
    public String color = "";
    public String price = "";
    public String strategyId = "-1";
    public String tradingday = "-1";

    public PbGDStrategySign() {

    }

    /**
     * orderTime is split on spaces and needs at least two parts. The part before the first space
     * becomes the date number. Anything with fewer parts, such as the default "-1", gives 0.
     */
    public int getDate() {
        String[] orderStrings = orderTime.split(" ");
        if (orderStrings != null && orderStrings.length >= 2) {
            return PbSTD.StringToInt(orderStrings[0]);
        }
        return 0;
    }

    public int getTime() {
        String[] orderStrings = orderTime.split(" ");
        if (orderStrings != null && orderStrings.length >= 2) {
            // Colons are removed from the second part, so "X 09:30:00" becomes "093000" before the
            // conversion to int.
            String time = orderStrings[1].replace(":", "");
            return PbSTD.StringToInt(time);
        }
        return 0;
    }

    @Override
    public String toString() {
        return "StrategySign{" +
                "instrument='" + instrument + '\'' +
                ", orderTime='" + orderTime + '\'' +
                ", period='" + period + '\'' +
                ", color='" + color + '\'' +
                ", price='" + price + '\'' +
                ", strategyId='" + strategyId + '\'' +
                ", tradingday='" + tradingday + '\'' +
                '}';
    }
}
