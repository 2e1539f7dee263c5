/*
 * Computes a two-line indicator from bar highs and lows only. The first line is a normalised
 * difference between averaged up-move and down-move sizes, and the second line smooths it.
 * getIndexData builds the per-bar move arrays, averages them over a fixed 10 bars and smooths the
 * result with the single user parameter. getPeriodParams reports the matching warm-up bars.
 */
package com.galrero.fenrira.customui.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class SRDMIndex extends BaseIndexImpl {

    public double[][] getIndexData(int offset, int showKLineNum, ArrayList<PbKLineRecord> records, int lineCount) {
        // BP/SP take the larger absolute high or low change on bars where H+L rose/fell;
        // the first line compares their 10-period averages, the second is its SMA.
        if ((indexBean != null) && (indexBean.UserParams != null) && (indexBean.UserParams.size() >= 1)) {
            int maPeriod = PbSTD.StringToInt(indexBean.UserParams.get(0));

            long[] highs = IndexCaculator.getHighArray(showKLineNum, records);
            long[] lows = IndexCaculator.getLowArray(showKLineNum, records);

            long[] BP_ArrayPrice = new long[showKLineNum];
            long[] SP_ArrayPrice = new long[showKLineNum];
            // Bar 0 has no predecessor, so it keeps 0 in both arrays. When H+L is unchanged
            // neither comparison holds, so both entries are 0 for that bar.
            for (int i = 1; i < showKLineNum; i++) {
                long temp1 = (long) Math.abs(highs[i] - highs[i - 1]);
                long temp2 = (long) Math.abs(lows[i] - lows[i - 1]);
                BP_ArrayPrice[i] = ((highs[i] + lows[i]) > (highs[i - 1] + lows[i - 1])) ? Math.max(temp1, temp2) : 0;
                SP_ArrayPrice[i] = ((highs[i] + lows[i]) < (highs[i - 1] + lows[i - 1])) ? Math.max(temp1, temp2) : 0;
            }

            double[] BPA_ArrayPrice = PbAnalyseFunc.MA3(BP_ArrayPrice, 10);
            double[] SPA_ArrayPrice = PbAnalyseFunc.MA3(SP_ArrayPrice, 10);
            double[] SELL_ArrayPrice = new double[showKLineNum];
            // The loop starts at 10 to match the fixed 10-bar average, so earlier entries stay 0.
            for (int i = 10; i < showKLineNum; i++) {
                // The difference is divided by whichever average is larger, so with non-negative
                // moves the result stays within -SCALE..SCALE. Example: BPA 4 and SPA 1 give 3 *
                // 10000 / 4 = 7500, while BPA 1 and SPA 4 give -7500.
                if (BPA_ArrayPrice[i] > SPA_ArrayPrice[i]) {
                    if (BPA_ArrayPrice[i] != 0) {
                        SELL_ArrayPrice[i] = (BPA_ArrayPrice[i] - SPA_ArrayPrice[i]) * SCALE / (BPA_ArrayPrice[i]);
                    }
                } else if (BPA_ArrayPrice[i] == SPA_ArrayPrice[i]) {
                    SELL_ArrayPrice[i] = 0;
                } else {
                    if (SPA_ArrayPrice[i] != 0) {
                        SELL_ArrayPrice[i] = (BPA_ArrayPrice[i] - SPA_ArrayPrice[i]) * SCALE / (SPA_ArrayPrice[i]);
                    }
                }
            }
            double[] result = PbAnalyseFunc.SMA2(SELL_ArrayPrice, maPeriod, 1);
            return new double[][]{SELL_ArrayPrice, result};
        }
        return new double[][]{};
    }

    @Override
    public String getIndexId() {
        return "SRDM";
    }

    @Override
    public int[] getPeriodParams(int indicatorSize) {
        int[] params = new int[indicatorSize];

        if ((indexBean != null) && (indexBean.UserParams != null) && (indexBean.UserParams.size() >= 1)) {
            int nPeriod1 = PbSTD.StringToInt(indexBean.UserParams.get(0));
            if (indicatorSize >= 2) {
                // The first line needs the fixed 10-bar average, and the smoothed line adds the
                // user period minus one. For example, period 6 gives 10 and 15.
                params[0] = 10;
                params[1] = 10 + nPeriod1 - 1;
            }
        }

        return params;
    }

    @Override
    public List<String> getTitles(double[][] data, int index, PbStockRecord stockRecord) {
        return super.getTitles(data, index, 3, SCALE);
    }

    @Override
    public String[] getYCoordinates(double digistMaxValue, double digistMinValue, int priceDecimal, int scale) {
        return super.getYCoordinates(digistMaxValue, digistMinValue, priceDecimal, SCALE);
    }

    /**
     * Passed to the title and axis formatters in place of the scale argument that getYCoordinates
     * receives.
     */
    public static final int SCALE = 10000;
}
