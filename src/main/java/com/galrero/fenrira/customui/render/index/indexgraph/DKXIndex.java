/*
 * Computes DKX from a weighted 21-bar window of each bar's mid price, (3 * close + low + open +
 * high) / 6, then a moving average of it over the first user parameter. Both rows stay in raw
 * price units, so the base formatting uses the stock's rate and decimals.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

public class DKXIndex extends BaseIndexImpl {

    @Override
    public double[][] getIndexData(int length, ArrayList<PbKLineRecord> klineBeanList) {
        if (indexBean == null || indexBean.UserParams == null || indexBean.UserParams.isEmpty()) {
            return new double[0][];
        }
        long[] close = IndexCaculator.getCloseArray(length, klineBeanList);
        long[] low = IndexCaculator.getLowArray(length, klineBeanList);
        long[] open = IndexCaculator.getOpenArray(length, klineBeanList);
        long[] high = IndexCaculator.getHighArray(length, klineBeanList);

        long[] mid = new long[length];
        for(int i = 0; i < length; i++){
            mid[i] = (close[i] * 3 + low[i] + open[i] + high[i]) / 6;
        }

        long[] dkx = new long[length];
        // The first 20 bars stay 0. Weights run from 20 down to 2 for mid[i] back to mid[i - 18].
        // mid[i - 19] is not included, and mid[i - 20] gets weight 1, so the weights sum to 209 +
        // 1 = 210, the divisor.
        for(int i = 20; i < length; i++){
            for(int j = 20; j > 1; j--){
                dkx[i] += j * mid[i - 20 + j];
            }
            dkx[i] += mid[i - 20];
            dkx[i] /= 210;
        }

        int m = PbSTD.StringToInt(this.indexBean.UserParams.get(0));
        double[] madkx = PbAnalyseFunc.MA2(dkx, m);

        double[][] ret = new double[2][];
        ret[0] = IndexCaculator.changeLongToDouble(dkx);
        ret[1] = madkx;

        return ret;
    }

    @Override
    public String getIndexId() {
        return "DKX";
    }

    @Override
    public int[] getPeriodParams(int length) {
        int[] periodNums = new int[length];
        if (indexBean == null || indexBean.UserParams == null || indexBean.UserParams.isEmpty()
                || length < 2) {
            return periodNums;
        }
        periodNums[0] = 20;
        // Example: M = 10 gives warm-ups of 20 and 29.
        periodNums[1] = periodNums[0] + PbSTD.StringToInt(indexBean.UserParams.get(0)) - 1;

        return periodNums;
    }
}
