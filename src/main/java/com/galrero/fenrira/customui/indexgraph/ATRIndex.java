/*
 * Computes a true-range line and its N-bar moving average, where N is the first user parameter.
 * Each bar's range is the largest of high minus low and the distances of the high and the low from
 * the previous close. The first bar, and any bar whose own or previous record is null, gets 0. The
 * range array is returned as the first line and MA2's average as the second, and getPeriodParams
 * reports 1 and N as the bars to skip for them.
 */
package com.galrero.fenrira.customui.indexgraph;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * TR : 最高价减去最低价、昨日收盘价与最高价之差的绝对值 、昨日收盘与最低价之差的绝对值 三者中的最大值
 * ATR: TR的N日移动平均
 */
public class ATRIndex extends BaseIndexImpl {

    @Override
    public double[][] getIndexData(int configType, int kRecordCount, ArrayList<PbKLineRecord> pbKLineRecords, int tag) {
        int[] periodParam = getUserParmas();
        if (periodParam != null && periodParam.length >= 1) {
            int[] N = new int[]{periodParam[0]};
            long[] TR = new long[kRecordCount];
            for (int i = 0; i < kRecordCount; i++) {
                PbKLineRecord record = pbKLineRecords.get(i);
                // A null entry yields a range of 0 rather than a NullPointerException, and that 0
                // still enters the average.
                if (record == null) {
                    TR[i] = 0;
                } else {
                    if (i == 0 || pbKLineRecords.get(i - 1) == null) {
                        TR[i] = 0;
                        continue;
                    }
                    int high = record.high;
                    int low = record.low;
                    int refClose = pbKLineRecords.get(i - 1).close;
                    // Example: previous close 100, high 108, low 103 gives max(5, 8, 3) = 8, so a
                    // gap above the prior close counts in full.
                    TR[i] = Math.max(Math.max(high - low, Math.abs(refClose - high)), Math.abs(refClose - low));
                }
            }
            // Only the first user parameter is used; any further parameters are ignored.
            double[] ATR = PbAnalyseFunc.MA2(TR, N[0]);
            return new double[][]{
                    IndexCaculator.changeLongToDouble(TR),
                    ATR
            };

        } else {
            return new double[0][];
        }
    }


    @Override
    public int[] getPeriodParams(int tag) {
        int[] ret = new int[tag];
        int[] periodParam = getUserParmas();
        if (periodParam != null && periodParam.length >= 1) {
            // The range line skips one bar because index 0 has no previous close.
            ret[0] = 1;
            ret[1] = periodParam[0];
        }
        return ret;
    }


    @Override
    public List<String> getTitles(double[][] dataMatrix, int offset, PbStockRecord record) {
        // Both lines are in price units, so the stock's price rate is passed for formatting.
        return super.getTitles(dataMatrix, offset, 2, record.PriceRate);
    }

    @Override
    public String[] getYCoordinates(double max, double min, PbStockRecord record) {
        return super.getYCoordinates(max, min, record.PriceDecimal, record.PriceRate);
    }


    @Override
    public String getIndexId() {
        return "ATR";
    }

}
