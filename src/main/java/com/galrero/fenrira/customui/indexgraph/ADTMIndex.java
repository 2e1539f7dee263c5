/*
 * Computes two ADTM lines from K-line records. For each bar, an up-move or down-move value is set
 * from its open against the previous bar's open. Those values are summed over N bars and turned
 * into a scaled ratio line, which is then averaged over M bars into a second line. Both periods
 * come from getUserParmas, which must yield at least two values or an empty matrix is returned.
 * getPeriodParams reports how many leading bars each line skips, and the title and axis helpers
 * are given the same scale that multiplied the stored values.
 */
package com.galrero.fenrira.customui.indexgraph;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * ADTM: 动态买卖气指标
 * <p>
 * 指标计算公式：
 * 1、if(开盘价>前一日开盘价, max(最高价-开盘价, 开盘价-前一日开盘价), 0) 的N日累加   为STM
 * 2、if(开盘价<前一日开盘价, max(开盘价-最低价, 开盘价-前一日开盘价), 0) 的N日累加   为SBM
 * 3、if (stm>sbm, (stm-sbm)/stm。
 * if (stm<sbm, (stm-sbm)/sbm。
 * if (stm=sbm, 0。
 * 4、再求ADTM的M周期平均数。
 */
public class ADTMIndex extends BaseIndexImpl {
    //倍数
    public int scale = 10000;

    @Override
    public double[][] getIndexData(int configType, int kRecordCount, ArrayList<PbKLineRecord> pbKLineRecords, int tag) {
        int[] period_params = getUserParmas();
        if (period_params != null && period_params.length >= 2) {
            // result[0] holds the ratio line and result[1] its M-bar average, one slot per bar;
            // any slot not written keeps 0.
            double[][] result = new double[2][kRecordCount];
            // Index 0 of dtm and dbm is never filled because the first bar has no previous open,
            // so both stay 0 there.
            int[] dtm = new int[kRecordCount];
            int[] dbm = new int[kRecordCount];
            int N = period_params[0];
            int M = period_params[1];
            // At most one of dtm[i] and dbm[i] is non-zero: a higher open fills only dtm, a lower
            // open only dbm, and an unchanged open leaves both 0. Example: previous open 100, open
            // 105, high 112 gives dtm = max(7, 5) = 7 and dbm = 0.
            for (int i = 1; i < kRecordCount; i++) {
                if (pbKLineRecords.get(i).open <= pbKLineRecords.get(i - 1).open)
                    dtm[i] = 0;
                else
                    dtm[i] = Math.max(pbKLineRecords.get(i).high - pbKLineRecords.get(i).open, pbKLineRecords.get(i).open - pbKLineRecords.get(i - 1).open);
                // In this branch open minus previous open is negative, so the max is taken against
                // a negative value.
                if (pbKLineRecords.get(i).open >= pbKLineRecords.get(i - 1).open)
                    dbm[i] = 0;
                else
                    dbm[i] = Math.max(pbKLineRecords.get(i).open - pbKLineRecords.get(i).low, pbKLineRecords.get(i).open - pbKLineRecords.get(i - 1).open);
            }
            long[] STM = PbAnalyseFunc.SUM(dtm, kRecordCount, N);
            long[] SBM = PbAnalyseFunc.SUM(dbm, kRecordCount, N);
            // Ratios start at index N and earlier slots keep 0. Example: STM 30 and SBM 10 give
            // (30 - 10) / 30 * 10000 ≈ 6666.67, which is 0.6667 once divided by scale.
            for (int i = N; i < kRecordCount; i++) {
                if (STM[i] > SBM[i]) {
                    // A zero divisor leaves the slot at 0 instead of dividing.
                    if (STM[i] != 0) {
                        result[0][i] = (double) (STM[i] - SBM[i]) * 1.0 / STM[i] * scale;
                    }
                } else if (STM[i] == SBM[i]) {
                    result[0][i] = 0;
                } else {
                    if (SBM[i] != 0) {
                        // When SBM is larger the numerator is negative, so this branch stores a
                        // negative ratio.
                        result[0][i] = (double) (STM[i] - SBM[i]) * 1.0 / SBM[i] * scale;
                    }
                }
            }
            // MA2 averages the already scaled ratios, so the second line is in the same scaled
            // units as the first.
            result[1] = PbAnalyseFunc.MA2(result[0], M);
            return result;
        } else {
            return new double[0][];
        }
    }

    @Override
    public int[] getPeriodParams(int tag) {
        // ret has one slot per line (tag); slots stay 0 when fewer than two user parameters exist
        // or tag is below 2.
        int[] ret = new int[tag];
        //为了略过最大周期使用
        int[] periodParam = getUserParmas();
        if (periodParam != null && periodParam.length >= 2) {
            int N = periodParam[0];
            int M = periodParam[1];
            if (tag >= 2) {
                ret[0] = N;
                // The average line needs N bars before the first ratio plus M − 1 more for its own
                // window, e.g. N = 10, M = 5 skips 14 bars.
                ret[1] = N + M - 1;
            }
        }
        return ret;
    }

    @Override
    public List<String> getTitles(double[][] dataMatrix, int offset, PbStockRecord record) {
        // The same scale that multiplied the ratios is passed here so the titles are formatted
        // from the scaled values.
        return super.getTitles(dataMatrix, offset, 2, scale);
    }

    @Override
    public String[] getYCoordinates(double max, double min, PbStockRecord stockRecord) {
        return super.getYCoordinates(max, min, stockRecord.PriceDecimal, scale);
    }


    @Override
    public String getIndexId() {
        return "ADTM";
    }
}
