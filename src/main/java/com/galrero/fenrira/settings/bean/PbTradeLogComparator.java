/*
 * Sorts trade log entries by date, larger value first: dates 20 and 10 compare as -1, so 20 comes
 * first.
 */
package com.galrero.fenrira.settings.bean;

import java.util.Comparator;

public class PbTradeLogComparator implements Comparator<PbTradeLogBean> {
    @Override
    public int compare(PbTradeLogBean o1, PbTradeLogBean o2) {
        if (o1.date < o2.date) {
            return 1;
        } else if (o1.date > o2.date) {
            return -1;
        } else {
            return 0;
        }
    }
}
