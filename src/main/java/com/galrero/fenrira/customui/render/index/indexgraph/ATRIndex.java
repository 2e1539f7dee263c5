/*
 * Computes each bar's true range, the largest of high minus low and the distances of high and low
 * from the previous close, and an MA2 of it over the first user parameter. The raw series is
 * returned first and the averaged one second; the axis uses 0 decimals and the formatting methods
 * use stock.PriceRate.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class ATRIndex extends BaseIndexImpl {



    @Override
    public double[][] getIndexData(int nCount, ArrayList<PbKLineRecord> aryRecords) {

        int[] param = getUserParams();
        if (param == null || param.length < 1) {
            return new double[0][];
        }

        int[] arrPeriod = new int[]{param[0]};
        int[] nRealRange1 = new int[nCount];
        int[] nRealRange2 = new int[nCount];
        int[] nRealRange3 = new int[nCount];

        long[] oTR = new long[nCount];
        for (int i = 0; i < nCount; i++) {

            PbKLineRecord pData = aryRecords.get(i);
            // Null bars, and bars without a previous close (the first, or one after a null bar),
            // get a TR of 0; the zero still enters the moving average.
            if (pData == null) {
                oTR[i] = 0;
                continue;
            }

            // Example: in bars A, null, B, both the null bar and B get 0, because B has no
            // previous close to compare with.
            if (i == 0 || aryRecords.get(i - 1) == null) {
                oTR[i] = 0;
                continue;
            }

            int nHigh = pData.high;
            int nLow = pData.low;
            // Close of the previous bar, the reference for both distance terms.
            int nCurClose = aryRecords.get(i - 1).close;

            nRealRange1[i] = nHigh - nLow;
            nRealRange2[i] = Math.abs(nCurClose - nHigh);
            nRealRange3[i] = Math.abs(nCurClose - nLow);

            // Example: high 110, low 104 and previous close 100 give max(6, 10, 4) = 10, so a gap
            // from the previous close counts in full.
            oTR[i] = Math.max((Math.max(nRealRange1[i], nRealRange2[i])), (nRealRange3[i]));

        }


        // MA2 is taken over oTR including its zero entries.
        double[] avgArrays = PbAnalyseFunc.MA2(oTR, arrPeriod[0]);
        return new double[][]{IndexCaculator.changeLongToDouble(oTR), avgArrays};
    }

    @Override
    public String getIndexId() {
        return "ATR";
    }

    @Override
    public int[] getPeriodParams(int nCount) {
        int[] arrPeriods = new int[nCount];
        int[] param = getUserParams();
        if (param == null || param.length < 1) {
            return arrPeriods;
        }

        int nPeriod0 = param[0];

        // Reports 1 for the raw true range and param[0] for its average.
        arrPeriods[0] = 1;
        arrPeriods[1] = nPeriod0;

        return arrPeriods;
    }


    @Override
    public String[] getYCoordinates(double topValue, double bottomValue, PbStockRecord stock) {
        return super.getYCoordinates(topValue, bottomValue, 0, stock.PriceRate);
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int index, PbStockRecord stock) {
        return getFormatTitleStrings(data, index, getDecimal(), stock.PriceRate);
    }

    @Override
    public List<String> getTitles(double[][] data, int index, PbStockRecord stock) {
        return super.getTitles(data, index, getDecimal(), stock.PriceRate);
    }
}
