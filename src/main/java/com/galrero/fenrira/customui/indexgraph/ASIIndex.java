/*
 * Accumulates a swing value per bar into one running ASI line, comparing each bar with the bar
 * before it. HI, LO, CH and CO measure distances from the previous bar's close, low and open. R is
 * chosen from them by whichever distance dominates, and SI scales the dc move by 16 over R times
 * the larger of HI and LO. Index 0 stays 0, no user parameters are read, and titles are formatted
 * with the stock's price rate.
 */
package com.galrero.fenrira.customui.indexgraph;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * ASI（振动升降指标）
 * <p>
 * SI=16*dc/R*max(HI,LO)
 * ASI=计算每根K线SI值并累加
 * 其中：HI=|H-昨C|  LO=|L-昨C|  CH=|H-昨L|  CO=|昨C-昨O|
 * 若：HI＞LO AND HI＞CH THEN R=HI+1/2LO+1/4CO
 * 若：LO＞HI AND LO＞CH THEN R=LO+1/2HI+1/4CO
 * 否则 R=CH+1/4CO
 */
public class ASIIndex extends BaseIndexImpl {

    @Override
    public double[][] getIndexData(int configType, int kRecordCount, ArrayList<PbKLineRecord> pbKLineRecords, int tag) {
        // result has a single line, filled with the ASI array once the loop ends.
        double[][] result = new double[1][];
        double[] ASI = new double[kRecordCount];
        int[] C10 = new int[kRecordCount];
        int[] HI = new int[kRecordCount];
        int[] LO = new int[kRecordCount];
        int[] CH = new int[kRecordCount];
        int[] CO = new int[kRecordCount];
        int[] R = new int[kRecordCount];
        int[] dc = new int[kRecordCount];
        long[] SI = new long[kRecordCount];
        for (int i = 1; i < kRecordCount; i++) {
            C10[i] = pbKLineRecords.get(i - 1).close;
            int H = pbKLineRecords.get(i).high;
            int L = pbKLineRecords.get(i).low;
            HI[i] = Math.abs(H - C10[i]);
            LO[i] = Math.abs(L - C10[i]);
            CH[i] = Math.abs(H - pbKLineRecords.get(i - 1).low);
            CO[i] = Math.abs(C10[i] - pbKLineRecords.get(i - 1).open);
            // Ties fall to the last branch: if HI equals LO and both exceed CH, R is CH + CO/4.
            // The halves and quarters truncate, e.g. HI 10, LO 5, CO 3 gives R = 10 + 2 + 0 = 12.
            if (HI[i] > LO[i] && HI[i] > CH[i]) {
                //若：HI＞LO AND HI＞CH THEN R=HI+1/2LO+1/4CO
                R[i] = HI[i] + LO[i] / 2 + CO[i] / 4;
            } else if (LO[i] > CH[i] && LO[i] > HI[i]) {
                //若：LO＞HI AND LO＞CH THEN R=LO+1/2HI+1/4CO
                R[i] = LO[i] + HI[i] / 2 + CO[i] / 4;
            } else {
                //否则 R=CH+1/4CO
                R[i] = CH[i] + CO[i] / 4;
            }
            int C = pbKLineRecords.get(i).close;
            int O = pbKLineRecords.get(i).open;
            //dc=C-前收盘+1/2(C-开盘)+(前一天收盘-前一天开盘)   si=16*dc/r*max(HI,LO)
            dc[i] = C - C10[i] + (C - O) / 2 + (C10[i] - pbKLineRecords.get(i - 1).open);
            // A zero R would divide by zero, so SI is 0 for that bar and ASI carries forward
            // unchanged.
            if (R[i] == 0) {
                SI[i] = 0;
            } else {
                // dc is multiplied by 16 and by 10000 as a long before the truncating division by
                // R, keeping four extra digits. Example: dc 6, R 12, max(HI, LO) 10 gives 960000 /
                // 12 * 10 = 800000.
                SI[i] = dc[i] * 16 * 10000L / R[i] * Math.max(HI[i], LO[i]);
            }
            // SI / 10000L is long division, so the four extra digits and any fraction are dropped
            // before the value is added to the double; 800000 adds 80.
            ASI[i] = ASI[i - 1] + SI[i] / 10000L;
        }
        result[0] = ASI;
        return result;
    }

    @Override
    public List<String> getTitles(double[][] dataMatrix, int offset, PbStockRecord record) {
        return super.getTitles(dataMatrix, offset, 2, record.PriceRate);
    }

    @Override
    public String getIndexId() {
        return "ASI";
    }

}
