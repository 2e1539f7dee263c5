/*
 * Computes Bollinger bands: a middle line that is the N-bar moving average of closes, plus upper
 * and lower lines at width times the N-bar standard deviation. getUserParmas is overridden to
 * store the width multiplied by scale as an int. getIndexData divides it back by scale before
 * calling computeBands, so a fractional width survives the int array. With fewer than N records,
 * three zero-filled lines are returned.
 */
package com.galrero.fenrira.customui.indexgraph;

import android.util.Pair;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

/**
 * 计算公式
 * 第一步：计算移动平均值    MA=N日内的收盘价之和÷N。
 * 第二步：计算标准差MD。
 * 第三步：计算BOLL    MB=MA  UP=MB+k×MD  DN=MB—k×MD
 * <p>
 * UP即上轨线，DN即下轨线，MB即中轨线。
 */

public class BOLLIndex extends BaseIndexImpl {
    //倍数
    public float scale = 100.0F;

    @Override
    public double[][] getIndexData(int configType, int kRecordCount, ArrayList<PbKLineRecord> pbKLineRecords, int tag) {
        int[] periodParam = getUserParmas();
        if (periodParam != null && periodParam.length >= 2) {
            int N = periodParam[0];
            int width = periodParam[1];
            double[][] BOLL = new double[3][kRecordCount];
            if (kRecordCount >= N) {
                long[] CLOSE = IndexCaculator.getCloseArray(kRecordCount, pbKLineRecords);
                // The width is divided back by scale here, so a user width of 2.5, stored as 250,
                // becomes 2.5 again.
                return computeBands(kRecordCount, N, (float) (width * 1.0 / scale), BOLL, CLOSE);
            }
            return BOLL;
        } else {
            return new double[0][];
        }
    }

    /**
     * Fills the given BOLL matrix in place and returns it; BOLL must have three rows of
     * kRecordCount entries, and width is already a plain multiplier.
     */
    public final double[][] computeBands(int kRecordCount, int N, float width, double[][] BOLL, long[] CLOSE) {
        //实际传值的时候除以100 已经是浮点型数据
        BOLL[0] = PbAnalyseFunc.MA2(CLOSE, N);
        long[] MD = PbAnalyseFunc.STD(CLOSE, kRecordCount, N);
        BOLL[1][0] = 0;
        for (int i = 1; i < kRecordCount; i++) {
            // Where the middle line is not positive, the band repeats the previous bar's value
            // instead of being computed; the lower band below follows the same rule.
            if (BOLL[0][i] > 0) {//实际为非0的数值
                BOLL[1][i] = BOLL[0][i] + width * MD[i];
            } else {
                BOLL[1][i] = BOLL[1][i - 1];
            }
        }
        BOLL[2][0] = 0;
        for (int i = 1; i < kRecordCount; i++) {
            if (BOLL[0][i] > 0) {//实际为非0的数值
                BOLL[2][i] = BOLL[0][i] - width * MD[i];
            } else {
                BOLL[2][i] = BOLL[2][i - 1];
            }
        }
        // Finally the first N − 1 entries of all three lines are forced to 0, overriding any
        // values carried forward there.
        for (int i = 0; i < BOLL.length; i++) {
            for (int j = 0; j < (N - 1); j++) {
                BOLL[i][j] = 0;
            }
        }
        return BOLL;
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        return new Pair<>(null, 60.0 * 100);
    }

    @Override
    public int[] getPeriodParams(int tag) {
        int[] ret = new int[tag];
        if (indexBean == null || indexBean.UserParams == null) {
            return ret;
        }
        //为了略过最大周期使用
        for (int i = 0; i < ret.length; i++) {
            // Every line skips N − 1 bars, clamped so it is never below 0.
            ret[i] = Math.max(PbSTD.StringToInt(indexBean.UserParams.get(0)) - 1, 0);
        }
        return ret;
    }

    @Override
    public int[] getUserParmas() {
        if (indexBean != null && indexBean.UserParams != null) {
            int[] period_params = new int[indexBean.UserParams.size()];
            period_params[0] = (int) (PbSTD.StringToValue(indexBean.UserParams.get(0)));
            // Multiplying by scale before the int cast keeps two decimal places of the width, e.g.
            // 2.5 is stored as 250.
            period_params[1] = (int) (PbSTD.StringToValue(indexBean.UserParams.get(1)) * scale);
            return period_params;
        }
        return new int[0];
    }

    @Override
    public String getIndexId() {
        return "BOLL";
    }

}
