/*
 * Computes a DKX line as a weighted average of a close-heavy bar price, plus a moving average of
 * that line over the first user parameter. Points before bar 20 stay 0.
 */
package com.galrero.fenrira.customui.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

public class DKXIndex extends BaseIndexImpl {

    @Override
    public String getIndexId() {
        return "DKX";
    }

    @Override
    public double[][] getIndexData(int priceDecimal, int dataNum, ArrayList<PbKLineRecord> klinedata, int klineStyle) {
        if (indexBean == null || indexBean.UserParams == null || indexBean.UserParams.isEmpty()) {
            return new double[0][];
        }
        long[] close = IndexCaculator.getCloseArray(dataNum, klinedata);
        long[] low = IndexCaculator.getLowArray(dataNum, klinedata);
        long[] open = IndexCaculator.getOpenArray(dataNum, klinedata);
        long[] high = IndexCaculator.getHighArray(dataNum, klinedata);
        long[] adtd = new long[dataNum];
        for (int i = 0; i < dataNum; i++) {
            // Close counts three times, and the sum is integer-divided by 6.
            adtd[i] = (close[i] * 3 + low[i] + open[i] + high[i]) / 6;
        }
        long[] mid;
        mid = new long[dataNum];
        // For bar i, bar i-20+j gets weight j for j from 20 down to 2, and bar i-20 adds weight 1.
        // These weights total 210, the divisor.
        for (int i = 20; i < dataNum; i++) {
            for (int j = 20; j > 1; j--) {
                mid[i] += j * adtd[i - 20 + j];
            }
            mid[i] += adtd[i - 20];
            mid[i] /= 210;
        }
        int param = PbSTD.StringToInt(indexBean.UserParams.get(0));
        double[] mad = PbAnalyseFunc.MA2(mid, param);
        double[][] rets = new double[2][];
        rets[0] = IndexCaculator.changeLongToDouble(mid);
        rets[1] = mad;
        return rets;
    }

    @Override
    public int[] getPeriodParams(int count) {
        int[] periodParams = new int[count];
        if (indexBean != null) {
            if (indexBean.UserParams != null && !indexBean.UserParams.isEmpty() && count >= 2) {
                // Slot 0 is the fixed 20-bar start, and slot 1 adds the moving-average length
                // minus one, so parameter 10 gives {20, 29}.
                periodParams[0] = 20;
                int param = PbSTD.StringToInt(indexBean.UserParams.get(0));
                periodParams[1] = periodParams[0] + param - 1;
            }
        }
        return periodParams;
    }
}
