/*
 * Computes one relative strength series per user period from bar closes. Each bar's upward move
 * and absolute move are scaled by 10000 and smoothed with PbAnalyseFunc.SMA. Their ratio is then
 * stored as a percentage times 10000, which matches the fixed range from getRangeValue.
 */
package com.galrero.fenrira.customui.indexgraph;

import android.util.Pair;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class RSIIndex extends BaseIndexImpl {

    @Override
    public String getIndexId() {
        return "RSI";
    }

    @Override
    public double[][] getIndexData(int xAxis, int indexPeriodCount, ArrayList<PbKLineRecord> arrStockData, int decimalDigits) {
        int[] periods = getUserParmas();
        if (periods == null || periods.length < 1) {
            return new double[0][];
        }
        int periodsLen = periods.length;
        double[][] rsis = new double[periodsLen][indexPeriodCount];
        // lc holds rises only and abs_lc the absolute changes, both times 10000; max_abslc is
        // reused as scratch for every period.
        long[] lc = new long[indexPeriodCount];
        long[] abs_lc = new long[indexPeriodCount];
        long[][] max_abslc = new long[2][indexPeriodCount];
        long p = 10000l;
        if (indexPeriodCount == 0) {
            return rsis;
        }
        // Starting from bar 0's own close makes the first change 0. arrStockData must hold at
        // least indexPeriodCount bars.
        int previousClose = arrStockData.get(0).close;
        for (int i = 0; i < indexPeriodCount; i++) {
           int currentClose = arrStockData.get(i).close;
            long tmp = (currentClose - previousClose) * p;
            previousClose = currentClose;
            lc[i] = Math.max(tmp, 0);
            abs_lc[i] = Math.abs(tmp);
        }
        for (int i = 0; i < periodsLen; i++) {
            // Results are read back from max_abslc, so the smoothing works on those arrays in
            // place; the raw moves are copied afresh for each period.
            System.arraycopy(lc, 0, max_abslc[0], 0, indexPeriodCount);
            System.arraycopy(abs_lc, 0, max_abslc[1], 0, indexPeriodCount);
            int period = periods[i];
            PbAnalyseFunc.SMA(max_abslc[0], indexPeriodCount, period, 1);
            PbAnalyseFunc.SMA(max_abslc[1], indexPeriodCount, period, 1);
            rsis[i][0] = 0;
            int precision = 10000;
            for (int index = 1; index < indexPeriodCount; index++) {
                // Multiplies the ratio by 100 percent times precision, rounding by adding half the
                // divisor. Smoothed up 3 and absolute 4 give (3000000 + 2) / 4 = 750000, which is
                // 75. With no movement at all, the previous value carries over.
                if (max_abslc[1][index] > 0) {
                    rsis[i][index] = (int) ((max_abslc[0][index] * precision * 100 + max_abslc[1][index] / 2) / max_abslc[1][index]);
                } else {
                    rsis[i][index] = rsis[i][index - 1];
                }
            }
        }
        return rsis;
    }

    @Override
    public int[] getPeriodParams(int indexPeriodCount) {
        // Each slot gets the matching user param clamped to at least 0. Slots beyond the params,
        // or every slot when there are no params, are 0.
        int[] params = new int[indexPeriodCount];
        if (indexBean != null && indexBean.UserParams != null) {
            for (int i = 0; i < indexPeriodCount; i++) {
                if (i < indexBean.UserParams.size()) {
                    params[i] = Math.max(PbSTD.StringToInt(indexBean.UserParams.get(i)), 0);
                } else {
                    params[i] = 0;
                }
            }
        }
        return params;
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        // 800000, 200000 and 10000 are 80, 20 and 1 in the series' times 10000 scale.
        Pair<Double, Double> values = new Pair<>(800000.0, 200000.0);
        return new Pair<>(values, 10000.0);
    }

    @Override
    public List<String> getTitles(double[][] data, int periect, PbStockRecord stockRecord) {
        return super.getTitles(data, periect, 2, 0);
    }

    /**
     * Axis labels use the stock's price decimals and no extra scale.
     */
    @Override
    public String[] getYCoordinates(double minPriceValue, double increment, PbStockRecord stockRecord) {
        return super.getYCoordinates(minPriceValue, increment, stockRecord.PriceDecimal, 0);
    }
}
