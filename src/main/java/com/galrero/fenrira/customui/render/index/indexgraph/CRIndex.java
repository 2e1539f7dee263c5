/*
 * Computes CR from the previous bar's typical price. P1 is how far the high rises above it and P2
 * how far the low falls below it, each floored at 0. CR is the ratio of their N-bar sums times
 * 100, stored scaled by 10000. It stays 0 for the first N bars and wherever the P2 sum is 0. Each
 * further user parameter adds a row holding an MA2 of CR, shifted later by about MA / 2.5 bars.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class CRIndex extends BaseIndexImpl {

    private   static final int DEFAULT_RATE = 10000;

    /**
     * @param KLineNum
     * @param kLineBeanArrayList
     * @return
     */
    @Override
    public double[][] getIndexData(int KLineNum, ArrayList<PbKLineRecord> kLineBeanArrayList) {
        setRate(DEFAULT_RATE);
        int[] params = getUserParams();
        if (params == null || params.length < 1) {
            return new double[0][];
        }
        int N = params[0];

        long high[] = IndexCaculator.getHighArray(KLineNum, kLineBeanArrayList);
        long low[] = IndexCaculator.getLowArray(KLineNum, kLineBeanArrayList);
        long close[] = IndexCaculator.getCloseArray(KLineNum,
                kLineBeanArrayList);

        double cr[] = new double[KLineNum];
        long tp[] = new long[KLineNum];
        for (int i = 0; i < KLineNum; i++) {
            cr[i] = 0;
            tp[i] = (close[i] + low[i] + high[i]) / 3;   // 计算 (收盘价+最低价+最高价)/3
        }
        long p1[] = new long[KLineNum];
        long p2[] = new long[KLineNum];
        // Bar 0 has no previous typical price, so its P1 and P2 stay 0.
        for (int i = 1; i < KLineNum; i++) {
            long diffhigh = high[i] - tp[i - 1];            // 最高-TP
            long difflow = tp[i - 1] - low[i];            // TP-最低

            p1[i] = Math.max(0, diffhigh);
            p2[i] = Math.max(0, difflow);
        }
        /**
         * CR = SUM(P1, N) / SUM(P2, N) * 100 SUM(X)是最近N日X的总和，
         */
        long sum1[] = PbAnalyseFunc.SUM(p1, KLineNum, N);
        long sum2[] = PbAnalyseFunc.SUM(p2, KLineNum, N);
        for (int i = N; i < KLineNum; i++) {
            if (sum2[i] != 0) {
                // Example: sums 300 and 200 give 1.5 * 100 * 10000 = 1500000, shown as 150.
                cr[i] = sum1[i] * 100.0 * DEFAULT_RATE / sum2[i];
            } else {
                // 此时，CR为0
            }
        }
        // One row per parameter: CR first, then one shifted average for each MA period after the
        // first parameter.
        double[][] ret = new double[params.length][];
        ret[0] = cr;
        for (int i = 1; i < params.length; i++) {
            int MA = params[i];
            double[] ma = PbAnalyseFunc.MA2(cr, MA);
            double[] m = new double[KLineNum];
            // The shift is (int)(MA / 2.5 + 1), so MA 10 gives 5 and MA 20 gives 9. The first len
            // entries stay 0.
            int len = (int) (MA / 2.5 + 1);
            for (int j = len; j < KLineNum; j++) {
                m[j] = ma[j - len];
            }
            ret[i] = m;
        }
        return ret;
    }

    @Override
    public String getIndexId() {
        return "CR";
    }

    @Override
    public int[] getPeriodParams(int length) {
        int[] periodNums = new int[length];
        if (indexBean == null || indexBean.UserParams == null
                || indexBean.UserParams.size() < 1) {
            return periodNums;
        }
        periodNums[0] = PbSTD.StringToInt(indexBean.UserParams.get(0));
        for (int i = 1; i < length; i++) {
            if (i < indexBean.UserParams.size()) {
                int param = PbSTD.StringToInt(indexBean.UserParams.get(i));
                // The warm-up adds the CR period, the MA period and the shift. N 26 with MA 10
                // gives 26 + 10 + 4 = 40.
                periodNums[i] = (int) (periodNums[0] + param + (param / 2.5));
            }
        }
        return periodNums;
    }

    @Override
    public List<String> getTitles(double[][] data, int validIndex, PbStockRecord stockRecord) {
        return super.getTitles(data, validIndex, getDecimal(), DEFAULT_RATE);
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int validIndex, PbStockRecord stockRecord) {
        return getFormatTitleStrings(data,validIndex,getDecimal(),DEFAULT_RATE);
    }

    @Override
    public String[] getYCoordinates(double maxvalue, double minvalue, int priceDecimal, int priceRate) {
        return super.getYCoordinates(maxvalue, minvalue, 0, DEFAULT_RATE);
    }
}
