/*
 * Plots moving averages of each bar's mean price. getIndexData averages high, open, low and close
 * per bar and returns one MA2 line per user period, in parameter order.
 */
package com.galrero.fenrira.customui.indexgraph;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

public class VMAIndex extends BaseIndexImpl {

    public double[][] getIndexData(int offset, int showKLineNum, ArrayList<PbKLineRecord> records, int lineCount) {
        int[] nPriceParams = getUserParmas();
        if ((nPriceParams != null) && (nPriceParams.length >= 1)) {
            long[] lHigh = IndexCaculator.getHighArray(showKLineNum, records);
            long[] lOpen = IndexCaculator.getOpenArray(showKLineNum, records);
            long[] lLow = IndexCaculator.getLowArray(showKLineNum, records);
            long[] lClose = IndexCaculator.getCloseArray(showKLineNum, records);

            long[] lVMA = new long[showKLineNum];
            for (int i = 0; i < showKLineNum; i++) {
                // Integer division truncates, so 10+11+10+12 = 43 becomes 10.
                lVMA[i] = (lHigh[i] + lOpen[i] + lLow[i] + lClose[i]) / 4;
            }

            // Each user period produces one row. When there are no period parameters the result is
            // empty instead.
            double result[][] = new double[nPriceParams.length][];
            for (int i = 0; i < nPriceParams.length; i++) {
                result[i] = PbAnalyseFunc.MA2(lVMA, nPriceParams[i]);
            }
            return result;
        }
        return new double[0][];
    }


    @Override
    public String getIndexId() {
        return "VMA";
    }
}
