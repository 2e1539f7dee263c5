/*
 * Holds the trend records for one list position; initTrendList sets refresh again when the list
 * size is unchanged.
 */
package com.galrero.fenrira.selfstock.multicolumn.data;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;

import java.util.ArrayList;

public class TrendDataBean {
    public boolean refresh = true;

    public ArrayList<PbTrendRecord> trend = new ArrayList<>();
    public PbStockRecord stockRecord;

    public void clearData() {
        if (trend != null)
            trend.clear();

    }
}
