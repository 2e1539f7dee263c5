/*
 * Computes a slow stochastic indicator from bar highs, lows and closes. getIndexData turns four
 * user parameters into a raw stochastic value per bar, multiplied by SCALE. It then feeds that
 * value through three chained SMA passes. getPeriodParams reports how many leading bars each
 * returned line needs before the chained smoothing has enough data, and the title and axis
 * overrides format with the same SCALE.
 */
package com.galrero.fenrira.customui.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class SLOWKDIndex extends BaseIndexImpl {
    public double[][] getIndexData(int offset, int showKLineNum, ArrayList<PbKLineRecord> records, int lineCount) {
        // All four user parameters are required. Index 0 is the look-back for the highest high and
        // lowest low, and indices 1 to 3 are the three smoothing periods. With fewer parameters an
        // empty array is returned.
        if ((indexBean != null) && (indexBean.UserParams != null) && (indexBean.UserParams.size() >= 4)) {
            int nInputValue = PbSTD.StringToInt(indexBean.UserParams.get(0));
            int nPeriod1 = PbSTD.StringToInt(indexBean.UserParams.get(1));
            int nPeriod2 = PbSTD.StringToInt(indexBean.UserParams.get(2));
            int nPeriod3 = PbSTD.StringToInt(indexBean.UserParams.get(3));

            long[] closes = IndexCaculator.getCloseArray(showKLineNum, records);
            long[] lows = IndexCaculator.getLowArray(showKLineNum, records);
            long[] highs = IndexCaculator.getHighArray(showKLineNum, records);

            double[] LLV_ArrayPrice = PbAnalyseFunc.LLV2(lows, nInputValue);
            double[] HHV_ArrayPrice = PbAnalyseFunc.HHV2(highs, nInputValue);
            double[] RSV_ArrayPrice = new double[showKLineNum];
            for (int i = 0; i < showKLineNum; i++) {
                double highLowPoor = HHV_ArrayPrice[i] - LLV_ArrayPrice[i];
                // When the window's high equals its low, the RSV entry stays at its default of 0.
                if (highLowPoor != 0) {
                    // Example: close 105, lowest low 100 and highest high 110 give 5 * 100 * 10000
                    // / 10 = 500000, which is 50 once SCALE is removed.
                    RSV_ArrayPrice[i] = (closes[i] - LLV_ArrayPrice[i]) * 100 * SCALE / (highLowPoor);
                }
            }

            // Each stage works on a fresh copy, and SMA's return value is not used. The array
            // passed in is what the next line reads, so each earlier stage's array keeps its own
            // values.
            double[] RSV2 = new double[RSV_ArrayPrice.length];
            System.arraycopy(RSV_ArrayPrice, 0, RSV2, 0, RSV_ArrayPrice.length);
            PbAnalyseFunc.SMA(RSV2, RSV2.length, nPeriod1, 1);
            double[] SLOWK = new double[RSV2.length];
            System.arraycopy(RSV2, 0, SLOWK, 0, RSV2.length);

            double[] SLOWK2 = new double[SLOWK.length];
            System.arraycopy(SLOWK, 0, SLOWK2, 0, SLOWK.length);
            PbAnalyseFunc.SMA(SLOWK2, SLOWK2.length, nPeriod2, 1);
            double[] SLOWD = new double[SLOWK2.length];
            System.arraycopy(SLOWK2, 0, SLOWD, 0, SLOWK2.length);

            double[] SLOWD2 = new double[SLOWD.length];
            System.arraycopy(SLOWD, 0, SLOWD2, 0, SLOWD.length);
            PbAnalyseFunc.SMA(SLOWD2, SLOWD2.length, nPeriod3, 1);
            double[] SLOWJ = new double[SLOWD2.length];
            System.arraycopy(SLOWD2, 0, SLOWJ, 0, SLOWD2.length);
            // Only the second and third smoothing stages are returned, in that order.
            return new double[][]{SLOWD, SLOWJ};
        }
        return  new double[0][];
    }

    @Override
    public String getIndexId() {
        return "SLOWKD";
    }

    /**
     * Each chained SMA pass adds period minus one warm-up bars, so the first line starts after
     * (p1-1)+(p2-1) and the second adds p3-1. For example, periods 3, 3, 3 give 4 and 6. The
     * look-back at index 0 is not counted. With missing parameters, or fewer than two lines
     * requested, every entry stays 0.
     */
    @Override
    public int[] getPeriodParams(int indicatorSize) {
        int[] params = new int[indicatorSize];

        if ((indexBean != null) && (indexBean.UserParams != null) && (indexBean.UserParams.size() >= 4)) {
            int nPeriod1 = PbSTD.StringToInt(indexBean.UserParams.get(1));
            int nPeriod2 = PbSTD.StringToInt(indexBean.UserParams.get(2));
            int nPeriod3 = PbSTD.StringToInt(indexBean.UserParams.get(3));

            if (indicatorSize >= 2) {
                params[0] = nPeriod1 - 1 + nPeriod2 - 1;
                params[1] = params[0] + nPeriod3 - 1;
            }
        }

        return params;
    }

    @Override
    public List<String> getTitles(double[][] data, int index, PbStockRecord stockRecord) {
        return super.getTitles(data, index, 2, SCALE);
    }

    @Override
    public String[] getYCoordinates(double digistMaxValue, double digistMinValue, int priceDecimal, int scale) {
        return super.getYCoordinates(digistMaxValue, digistMinValue, priceDecimal, SCALE);
    }

    /**
     * Used by getTitles and getYCoordinates in place of the scale argument that getYCoordinates
     * receives.
     */
    public static final int SCALE = 10000;
}
