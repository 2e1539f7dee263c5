/*
 * Computes the accumulated swing index as one running total of per-bar swing values, starting at
 * bar 1 because each bar uses the previous bar's close and open. For each bar a range denominator
 * is chosen by which of three distances from the previous bar is largest, the swing numerator is
 * scaled by 16 and by the larger of the two distances from the previous close, and the result is
 * added to the total. Titles are formatted with the stock's PriceRate.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;

import java.util.ArrayList;
import java.util.List;

public class ASIIndex extends BaseIndexImpl {


    @Override
    public String getIndexId() {
        return "ASI";
    }

    @Override
    public double[][] getIndexData(int nCount, ArrayList<PbKLineRecord> aryRecords) {

        // Running total; index 0 stays 0, so the line starts from zero.
        double[] oZYSI0 = new double[nCount];

        int[] nRefClose = new int[nCount];// 今日昨收

        int[] nRealRange1 = new int[nCount];
        int[] nRealRange2 = new int[nCount];
        int[] nRealRange3 = new int[nCount];
        int[] nRealRange4 = new int[nCount];

        int[] nRealRange = new int[nCount];// 真波幅

        int[] nSISrc = new int[nCount]; // SI分子


        long[] nSI1 = new long[nCount]; // SI ，没有移动平均前
        for (int i = 1; i < nCount; i++) {

            nRefClose[i] = aryRecords.get(i - 1).close;

            int nHigh = aryRecords.get(i).high;
            int nLow = aryRecords.get(i).low;

            nRealRange1[i] = Math.abs(nHigh - nRefClose[i]);
            nRealRange2[i] = Math.abs(nLow - nRefClose[i]);
            nRealRange3[i] = Math.abs(nHigh - aryRecords.get(i - 1).low);
            nRealRange4[i] = Math.abs(nRefClose[i] - aryRecords.get(i - 1).open);


            // 求TR
            if (nRealRange1[i] > nRealRange2[i] && nRealRange1[i] > nRealRange3[i]) {
                // Taken when the high's distance from the previous close is strictly the largest
                // of the first three. Halves and quarters truncate: distances 10 and 5 with a
                // fourth of 6 give 10 + 2 + 1 = 13.
                nRealRange[i] = nRealRange1[i] + nRealRange2[i] / 2 + nRealRange4[i] / 4;
            } else if (nRealRange2[i] > nRealRange3[i] && nRealRange2[i] > nRealRange1[i]) {
                nRealRange[i] = nRealRange2[i] + nRealRange1[i] / 2 + nRealRange4[i] / 4;
            } else {
                // Ties fall through to this branch, which adds no half term.
                nRealRange[i] = nRealRange3[i] + nRealRange4[i] / 4;
            }


            nSISrc[i] = (aryRecords.get(i).close - nRefClose[i]) + (aryRecords.get(i).close - aryRecords.get(i).open) / 2
                    + (nRefClose[i] - aryRecords.get(i - 1).open);

            // A zero range leaves the bar's SI at 0, adding nothing. The 10000 factor keeps
            // precision through the integer division and is removed on the next line: numerator 5,
            // range 13 and larger distance 10 give 16 * 5 * 10000 / 13 = 61538, times 10 is
            // 615380, which adds 61.
            if (0 != nRealRange[i])
                nSI1[i] = 16 * nSISrc[i] * 10000L / nRealRange[i] * Math.max(nRealRange1[i], nRealRange2[i]);

            oZYSI0[i] = oZYSI0[i - 1] + (nSI1[i] / 10000L);

        }

        return new double[][]{oZYSI0};

    }


    @Override
    public List<String> getFormatTitleStrings(double[][] data, int index, PbStockRecord stock) {
        // Uses the four-argument overload with the stock's PriceRate.
        return getFormatTitleStrings(data, index, getDecimal(), stock.PriceRate);
    }

    @Override
    public List<String> getTitles(double[][] data, int index, PbStockRecord stock) {


        return super.getTitles(data, index, getDecimal(), stock.PriceRate);
    }
}
