/*
 * Produces four price-envelope lines from bar highs and lows. getIndexData reads two MA periods
 * and two percentage widths from the user parameters. It returns the raised high averages followed
 * by the lowered low averages. getPeriodParams reports each line's warm-up from the two periods,
 * ordered to match those four outputs.
 */
package com.galrero.fenrira.customui.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class XSIndex extends BaseIndexImpl {
    // Channel lines: MA of highs raised and MA of lows lowered by a percentage, for two periods.

    public double[][] getIndexData(int offset, int showKLineNum, ArrayList<PbKLineRecord> records, int lineCount) {
        int[] userParams = getUserParmas();
        // Four parameters are read in order: period 1, period 2, width 1 and width 2, with widths
        // in whole percent.
        if( userParams.length < 4 ) {
            return new double[0][];
        }

        int nPeriod1 = userParams[0];
        int nPeriod2 = userParams[1];
        int nInputValue1 = userParams[2];
        int nInputValue2 = userParams[3];
        long[] highs = IndexCaculator.getHighArray(showKLineNum, records);
        long[] lows = IndexCaculator.getLowArray(showKLineNum, records);

        double[] HIGH1_arrayPrice = PbAnalyseFunc.MA2(highs, nPeriod1);
        double[] HIGH2_arrayPrice = PbAnalyseFunc.MA2(highs, nPeriod2);
        double[] LOW1_arrayPrice = PbAnalyseFunc.MA2(lows, nPeriod1);
        double[] LOW2_arrayPrice = PbAnalyseFunc.MA2(lows, nPeriod2);

        for (int i = 0; i < showKLineNum; i++) {
            // Multiplying by 1.0 keeps the division from truncating the percentage to 0. For
            // example, an average of 100 with width 5 gives 105 for the high line and 95 for the
            // low line.
            HIGH1_arrayPrice[i] = HIGH1_arrayPrice[i] * (1.0 + nInputValue1 * 1.0 / 100);
            HIGH2_arrayPrice[i] = HIGH2_arrayPrice[i] * (1.0 + nInputValue2 * 1.0 / 100);
            LOW1_arrayPrice[i] = LOW1_arrayPrice[i] * (1.0 - nInputValue1 * 1.0 / 100);
            LOW2_arrayPrice[i] = LOW2_arrayPrice[i] * (1.0 - nInputValue2 * 1.0 / 100);
        }

        return new double[][]{HIGH1_arrayPrice, HIGH2_arrayPrice, LOW1_arrayPrice, LOW2_arrayPrice};
    }

    /**
     * Reads the raw string parameters. Slots 0 and 2 get period1 - 1 and slots 1 and 3 get period2
     * - 1, so periods 10 and 20 give {9, 19, 9, 19}. With fewer than four lines requested, every
     * entry stays 0.
     */
    public int[] getPeriodParams(int indicatorSize) {
        int[] params = new int[indicatorSize];

        if ((indexBean != null) && (indexBean.UserParams != null) && (indexBean.UserParams.size() >= 2)) {
            if (indicatorSize >= 4) {
                params[0] = PbSTD.StringToInt(indexBean.UserParams.get(0)) - 1;
                params[2] = PbSTD.StringToInt(indexBean.UserParams.get(0)) - 1;
                params[1] = PbSTD.StringToInt(indexBean.UserParams.get(1)) - 1;
                params[3] = PbSTD.StringToInt(indexBean.UserParams.get(1)) - 1;
            }
        }

        return params;
    }

    @Override
    public String getIndexId() {
        return "XS";
    }
}
