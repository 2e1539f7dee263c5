/*
 * Computes the AR and BR lines from one period N, read directly from indexBean.UserParams. AR
 * compares N-bar sums of high minus open against open minus low. BR compares N-bar sums of how far
 * each high rose above, and each low fell below, the previous close. Both lines are held as longs
 * multiplied by 100 and scale, then converted to a double matrix. getPeriodParams reports N as the
 * skip for every line, and the title and axis helpers are given scale.
 */
package com.galrero.fenrira.customui.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * AR = N日内（当日最高价 – 当日开盘价）之和 / N日内（当日开盘价 – 当日最低价）之和 * 100；
 * BR = N日内max(0, 当日最高价 – 前一日收盘价)之和 / N日内max(0, 前一日收盘价 – 当日最低价)之和 *100；
 */
public class ARBRIndex extends BaseIndexImpl {
    //倍数
    public static final int scale = 10000;

    @Override
    public double[][] getIndexData(int configType, int dataCount, ArrayList<PbKLineRecord> pbKLineRecords, int tag) {
        if (indexBean != null && indexBean.UserParams != null && indexBean.UserParams.size() >= 1) {
            int N = PbSTD.StringToInt(indexBean.UserParams.get(0));
            // Price columns are pulled once into long arrays so the sums and products below run in
            // 64-bit arithmetic.
            long[] HIGH = IndexCaculator.getHighArray(dataCount, pbKLineRecords);
            long[] OPEN = IndexCaculator.getOpenArray(dataCount, pbKLineRecords);
            long[] LOW = IndexCaculator.getLowArray(dataCount, pbKLineRecords);
            long[] CLOSE = IndexCaculator.getCloseArray(dataCount, pbKLineRecords);
            long[] A = new long[dataCount];
            long[] B = new long[dataCount];
            for (int i = 0; i < dataCount; i++) {
                A[i] = HIGH[i] - OPEN[i];
                B[i] = OPEN[i] - LOW[i];
            }
            long[] SUM_A = PbAnalyseFunc.SUM(A, dataCount, N);
            long[] SUM_B = PbAnalyseFunc.SUM(B, dataCount, N);
            long[] AR = new long[dataCount];
            // Ratios start at index N; earlier slots, and windows whose denominator sum is 0, stay
            // 0.
            for (int i = N; i < dataCount; i++) {
                if (SUM_B[i] != 0) {
                    // The multiplications come before the truncating division: sums 30 and 20 give
                    // 30 * 100 * 10000 / 20 = 1500000, which is 150 once divided by scale.
                    AR[i] = SUM_A[i] * 100 * scale / SUM_B[i];
                }
            }
            long[] C = new long[dataCount];
            long[] D = new long[dataCount];
            // Index 0 has no previous close, so C[0] and D[0] stay 0.
            for (int i = 1; i < dataCount; i++) {
                // Clamping at 0 makes C count only the part of the high above the previous close
                // and D only the part of the low below it.
                C[i] = Math.max(0L, HIGH[i] - CLOSE[i - 1]);
                D[i] = Math.max(0L, CLOSE[i - 1] - LOW[i]);
            }
            long[] SUM_C = PbAnalyseFunc.SUM(C, dataCount, N);
            long[] SUM_D = PbAnalyseFunc.SUM(D, dataCount, N);
            long[] BR = new long[dataCount];
            for (int i = N; i < dataCount; i++) {
                if (SUM_D[i] != 0) {
                    BR[i] = SUM_C[i] * 100 * scale / SUM_D[i];
                }
            }
            return IndexCaculator.changeLongArrayToDoubleArray(new long[][]{AR, BR});
        } else {
            return new double[0][];
        }
    }

    @Override
    public int[] getPeriodParams(int tag) {
        // Every one of the tag slots gets the same N, or all stay 0 when no user parameter exists.
        int[] ret = new int[tag];
        if (indexBean != null && indexBean.UserParams != null && indexBean.UserParams.size() >= 1) {
            for (int i = 0; i < tag; i++) {
                ret[i] = PbSTD.StringToInt(indexBean.UserParams.get(0));
            }
        }
        return ret;
    }

    @Override
    public List<String> getTitles(double[][] dataMatrix, int offset, PbStockRecord record) {
        return super.getTitles(dataMatrix, offset, 2, scale);
    }

    @Override
    public String[] getYCoordinates(double max, double min, int priceDecimal, int priceScale) {
        // The stored values were multiplied by scale rather than by a price scale, so scale is
        // passed on and the priceScale argument is not used.
        return super.getYCoordinates(max, min, priceDecimal, scale);
    }


    @Override
    public String getIndexId() {
        return "ARBR";
    }

}
