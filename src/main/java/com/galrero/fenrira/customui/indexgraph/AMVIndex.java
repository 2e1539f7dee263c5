/*
 * Computes one AMV line per user period. Each bar's amount is estimated as the midpoint of open
 * and close times volume. For each period, the N-bar sum of amounts is divided by the N-bar sum of
 * volumes. The quotient is multiplied by scale before it is stored, and getTitles and
 * getYCoordinates pass the price rate times that same scale.
 */
package com.galrero.fenrira.customui.indexgraph;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * AMV：加权平均移动成交额
 * <p>
 * 成交额 = (开盘价+收盘价)/2*成交量
 * AMV = N周期内成交额之和 / N周期内成交量之和
 * 每个用户参数N对应一条线
 */
public class AMVIndex extends BaseIndexImpl {
    //倍数
    public int scale = 10;

    @Override
    public double[][] getIndexData(int configType, int kRecordCount, ArrayList<PbKLineRecord> pbKLineRecords, int tag) {
        int[] period_params = getUserParmas();
        if (period_params != null && period_params.length >= 1) {
            double[][] result = new double[period_params.length][kRecordCount];
            long[] VOL = new long[kRecordCount];
            long[] AMOUNT = new long[kRecordCount];
            for (int i = 0; i < kRecordCount; i++) {
                PbKLineRecord record = pbKLineRecords.get(i);
                // Volume is cast to long so the price-times-volume product is computed in 64 bits;
                // open 100, close 110, volume 3 gives 210 * 3 / 2 = 315, with odd results
                // truncated.
                AMOUNT[i] += (record.open + record.close) * (long) record.volume / 2;
                VOL[i] = record.volume;
            }
            for (int i = 0; i < period_params.length; i++) {
                int N = period_params[i];
                long[] SUM_AMOUNT = PbAnalyseFunc.SUM(AMOUNT, kRecordCount, N);
                long[] SUM_VOL = PbAnalyseFunc.SUM(VOL, kRecordCount, N);
                // Slots before N − 1 keep 0, and a window whose total volume is 0 is skipped and
                // also stays 0.
                for (int j = N - 1; j < kRecordCount; j++) {
                    // Multiplying by scale before the integer-valued division keeps one extra
                    // digit: an amount sum of 3150 over a volume of 30 gives 1050 rather than 105.
                    if (SUM_VOL[j] == 0) {
                        continue;
                    }
                    //累计成交量为0作为特殊值 不处理
                    result[i][j] = (double) SUM_AMOUNT[j] * scale / SUM_VOL[j];
                }
            }
            return result;
        } else {
            return new double[0][];
        }
    }

    @Override
    public List<String> getTitles(double[][] dataMatrix, int offset, PbStockRecord record) {
        return super.getTitles(dataMatrix, offset,
                2, record.PriceRate * scale);
    }

    @Override
    public String[] getYCoordinates(double max, double min, PbStockRecord record) {
        return super.getYCoordinates(max, min, record.PriceDecimal, record.PriceRate * scale);
    }


    @Override
    public String getIndexId() {
        return "AMV";
    }
}
