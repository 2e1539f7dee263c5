/*
 * Computes a rate-of-change indicator from closing prices, with m and n taken from the first two
 * user params. The first series is the percent change against the close m bars earlier, scaled up.
 * The second series is built from it by PbAnalyseFunc.MA2 with n.
 */
package com.galrero.fenrira.customui.indexgraph;

import android.util.Pair;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class ROCIndex extends BaseIndexImpl {

    @Override
    public String getIndexId() {
        return "ROC";
    }

    /**
     * ROC values are percent times 10000; this scale is passed to the shared title and axis
     * formatting.
     */
    public static final int SCALE = 10000;

    @Override
    public double[][] getIndexData(int xAxis, int indexPeriodCount, ArrayList<PbKLineRecord> arrStockData, int decimalDigits) {
        // Fewer than two user params yields no series.
        if (indexBean == null || indexBean.UserParams == null || indexBean.UserParams.size() < 2) {
            return new double[0][];
        }
        int m = PbSTD.StringToInt(indexBean.UserParams.get(0));
        int n = PbSTD.StringToInt(indexBean.UserParams.get(1));
        long[] closeArray = IndexCaculator.getCloseArray(indexPeriodCount, arrStockData);
        double[] roc = new double[indexPeriodCount];
        // Bars before m, and bars whose base close is zero, stay 0. Example: a close of 100 twelve
        // bars back and 105 now gives 5 * 1000000 / 100 = 50000, which is 5 percent times SCALE.
        for (int i = m; i < indexPeriodCount; i++) {
            int base = i - m;
            if (closeArray[base] != 0) {
                roc[i] = (closeArray[i] - closeArray[base]) * 1000000.0 / closeArray[base];
            }
        }
        return new double[][]{roc, PbAnalyseFunc.MA2(roc, n)};
    }

    @Override
    public List<String> getTitles(double[][] data, int decimal, PbStockRecord stockRecord) {
        return super.getTitles(data, decimal, 2, SCALE);
    }

    /**
     * Reports where each series first has data: ROC at bar m and the second series at m + n - 1,
     * for example 12 and 17 with m 12 and n 6. Other slots stay 0.
     */
    @Override
    public int[] getPeriodParams(int indexPeriodCount) {
        int[] params = new int[indexPeriodCount];
        int[] userPeriod = getUserParmas();
        if (userPeriod != null && userPeriod.length >= 2) {
            int m = userPeriod[0];
            int n = userPeriod[1];
            if (indexPeriodCount >= 2) {
                params[0] = m;
                params[1] = m + n - 1;
            }
        }
        return params;
    }

    @Override
    public String[] getYCoordinates(double minPriceValue, double increment, int decimals, int scale) {
        return super.getYCoordinates(minPriceValue, increment, decimals, SCALE);
    }

    /**
     * No fixed range: null values and a zero increment.
     */
    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        Pair<Double, Double> values = null;
        double increment = 0;
        return new Pair<>(values, increment);
    }
}
