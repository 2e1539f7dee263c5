/*
 * Computes a direction deviation indicator. Each bar's range change is credited to the upward or
 * downward side depending on whether high + low rose or fell. The two sides are summed over the
 * first parameter and turned into a scaled difference of shares. That line is smoothed with SMA
 * using the second and third parameters, then averaged over the fourth. It returns the raw line,
 * the smoothed line and the average, on a fixed -10000..10000 range with a zero line.
 */
package com.galrero.fenrira.customui.indexgraph;

import android.util.Pair;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class DDIIndex extends BaseIndexImpl {

    //商品路已扩大的倍数
    public final static int UNIT_SCALE = 10000;

    @Override
    public String getIndexId() {
        return "DDI";
    }

    @Override
    public double[][] getIndexData(int priceDecimal, int dataNum, ArrayList<PbKLineRecord> klinedata, int klineStyle) {
        List<String> param = indexBean.UserParams;
        // Fewer than four parameters produce no series.
        if (param == null || param.size() < 4) {
            return new double[0][];
        }
        long[] high = IndexCaculator.getHighArray(dataNum, klinedata);
        long[] low = IndexCaculator.getLowArray(dataNum, klinedata);
        long[] tr;
        tr = new long[dataNum];
        for (int i = 1; i < dataNum; i++) {
            // The loop starts at 1 because each step compares with the previous bar, so index 0
            // stays 0.
            tr[i] = Math.max(Math.abs(high[i] - high[i - 1]), Math.abs(low[i] - low[i - 1]));
        }
        long[] dmpos, dmneg;
        dmpos = new long[dataNum];
        dmneg = new long[dataNum];
        for (int i = 1; i < dataNum; i++) {
            // The comparisons differ in strictness, so when high + low is unchanged both dmpos and
            // dmneg get 0.
            dmpos[i] = (high[i] + low[i] <= high[i - 1] + low[i - 1]) ? 0 : tr[i];
            dmneg[i] = (high[i] + low[i] < high[i - 1] + low[i - 1]) ? tr[i] : 0;
        }
        int param1 = PbSTD.StringToInt(indexBean.UserParams.get(0));
        int param2 = PbSTD.StringToInt(indexBean.UserParams.get(1));
        int param3 = PbSTD.StringToInt(indexBean.UserParams.get(2));
        int param4 = PbSTD.StringToInt(indexBean.UserParams.get(3));

        dmpos = PbAnalyseFunc.SUM(dmpos, dataNum, param1);
        dmneg = PbAnalyseFunc.SUM(dmneg, dataNum, param1);
        long[] diz, dif, ddi;
        diz = new long[dataNum];
        dif = new long[dataNum];
        ddi = new long[dataNum];
        // Points before param1 stay 0, and a zero total is skipped to avoid dividing by zero.
        for (int i = param1; i < dataNum; i++) {
            if (dmpos[i] + dmneg[i] == 0) {
                continue;
            }
            // For example, dmpos = 300 and dmneg = 100 give diz 7500, dif 2500 and ddi 5000. Since
            // diz + dif is at most UNIT_SCALE, ddi stays within ±10000.
            diz[i] = (dmpos[i]) * UNIT_SCALE / (dmpos[i] + dmneg[i]);
            dif[i] = (dmneg[i]) * UNIT_SCALE / (dmpos[i] + dmneg[i]);
            ddi[i] = diz[i] - dif[i];
        }
        long[] ddis = new long[dataNum];
        // SMA's result is read from ddis in place, so it works on a copy and ddi survives as
        // series 0.
        System.arraycopy(ddi, 0, ddis, 0, dataNum);
        PbAnalyseFunc.SMA(ddis, dataNum, param2, param3);
        double[] ama = PbAnalyseFunc.MA2(ddis, param4);
        double[][] retData = new double[3][];
        retData[0] = IndexCaculator.changeLongToDouble(ddi);
        retData[1] = IndexCaculator.changeLongToDouble(ddis);
        retData[2] = ama;
        return retData;
    }

    @Override
    public int[] getPeriodParams(int count) {
        int[] periodParams = new int[count];
        if (indexBean != null) {
            // Three slots are written, so count must be at least 3. For example, parameters 13,
            // 30, 10, 5 give {13, 22, 26}; the second parameter is not used.
            if (indexBean.UserParams.size() >= 4) {
                int param1 = PbSTD.StringToInt(indexBean.UserParams.get(0));
                int param3 = PbSTD.StringToInt(indexBean.UserParams.get(2));
                int param4 = PbSTD.StringToInt(indexBean.UserParams.get(3));
                periodParams[0] = param1;
                periodParams[1] = periodParams[0] + param3 - 1;
                periodParams[2] = periodParams[1] + param4 - 1;
            }
        }
        return periodParams;
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        // The bounds match ddi's limits of ±UNIT_SCALE.
        return new Pair<Pair<Double, Double>, Double>(new Pair<Double, Double>(-10000.0, 10000.0), 0.0);
    }

    @Override
    public boolean drawZeroLine() {
        return true;
    }

    @Override
    public List<String> getTitles(double[][] datas, int index, PbStockRecord stockRecord) {
        // Titles use 3 decimals, so 5000 at rate 10000 formats as 0.5 with three places.
        return super.getTitles(datas, index, 3, UNIT_SCALE);
    }

    @Override
    public String[] getYCoordinates(double yMax, double yMin, PbStockRecord stockRecord) {
        return super.getYCoordinates(yMax, yMin, stockRecord.PriceDecimal, UNIT_SCALE);
    }
}
