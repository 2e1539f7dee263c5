/*
 * Holds the K-line records for one list position and their request bookkeeping: setRequest stamps
 * the current time, and inRequestState reports a request as pending only while requesting is set
 * and no more than 8000 ms have passed since that stamp.
 */
package com.galrero.fenrira.selfstock.multicolumn.data;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;

import java.util.ArrayList;

public class KLineDataBean {
    public PbStockRecord stockRecord;
    public ArrayList<PbKLineRecord> kLineRecords = new ArrayList<>();

    public long requestTime;
    public boolean refresh = true;
    public boolean requesting;
    public int mKLineNumFromTrend;

    public boolean inRequestState() {
        return requesting && !isRequestExpired();
    }

    private boolean isRequestExpired() {
        return System.currentTimeMillis() - requestTime > 8000;
    }

    /**
     * Both true and false reset requestTime.
     */
    public void setRequest(boolean requesting) {
        this.requesting = requesting;
        this.requestTime = System.currentTimeMillis();
    }

    public void clearData() {
        if (kLineRecords != null)
            kLineRecords.clear();
    }

}
