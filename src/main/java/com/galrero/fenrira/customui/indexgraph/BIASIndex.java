/*
 * Computes one BIAS line per user period: the percentage distance of each close from its N-bar
 * moving average, multiplied by scale. getRangeValue, getTitles and getYCoordinates use the same
 * scale, so the stored values stay consistent with the axis and titles.
 */
package com.galrero.fenrira.customui.indexgraph;

import android.util.Pair;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * BIAS（乖离率）
 * BIAS:(CLOSE-MA(CLOSE,N))/MA(CLOSE,N)*100
 * 每个用户参数N对应一条线
 * <p>
 * 　乖离率是描述现在价位与移动平均线的距离。
 */
public class BIASIndex extends BaseIndexImpl {
    //倍数
    public int scale = 100;

    @Override
    public double[][] getIndexData(int configType, int kRecordCount, ArrayList<PbKLineRecord> pbKLineRecords, int tag) {
        int[] periodParam = getUserParmas();
        if (periodParam != null && periodParam.length >= 1) {
            double[][] BIAS = new double[periodParam.length][kRecordCount];
            long[] CLOSE = IndexCaculator.getCloseArray(kRecordCount, pbKLineRecords);
            double[] MA = null;
            for (int i = 0; i < periodParam.length; i++) {
                MA = PbAnalyseFunc.MA2(CLOSE, periodParam[i]);
                for (int j = 0; j < kRecordCount; ++j) {
                    // Bars where the average is 0 are skipped and keep 0, which avoids dividing by
                    // zero.
                    if (MA[j] != 0) {
                        // MA is a double, so this runs in floating point. Example: close 105 and
                        // MA 100 give 5 * 100 * 100 / 100 = 500, which is 5.00 once divided by
                        // scale.
                        BIAS[i][j] = (CLOSE[j] - MA[j]) * 100 * scale / MA[j];
                    }
                }
            }
            return BIAS;
        } else {
            return new double[0][];
        }
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        // The second element is 100 in the same scaled units as the stored BIAS values, i.e. 100
        // times scale.
        return new Pair<>(null, scale * 100.0);
    }

    @Override
    public List<String> getTitles(double[][] dataMatrix, int offset, PbStockRecord record) {
        return super.getTitles(dataMatrix, offset, 2, scale);
    }

    @Override
    public String[] getYCoordinates(double max, double min, PbStockRecord record) {
        return super.getYCoordinates(max, min, record.PriceDecimal, scale);
    }


    @Override
    public String getIndexId() {
        return "BIAS";
    }

}
