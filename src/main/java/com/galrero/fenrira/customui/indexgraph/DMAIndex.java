/*
 * Computes the difference between two moving averages of the close, over the first two parameters,
 * and a moving average of that difference over the third.
 */
package com.galrero.fenrira.customui.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class DMAIndex extends BaseIndexImpl {

    @Override
    public String getIndexId() {
        return "DMA";
    }

    @Override
    public double[][] getIndexData(int priceDecimal, int dataNum, ArrayList<PbKLineRecord> klinedata, int klineStyle) {
        if (indexBean != null) {
            // Fewer than three parameters produce no series.
            if (indexBean.UserParams == null || indexBean.UserParams.size() < 3) {
                return new double[0][];
            }

            int param1 = PbSTD.StringToInt(indexBean.UserParams.get(0));
            int param2 = PbSTD.StringToInt(indexBean.UserParams.get(1));
            int param3 = PbSTD.StringToInt(indexBean.UserParams.get(2));
            long[] cl = IndexCaculator.getCloseArray(dataNum, klinedata);
            double[] dma = new double[dataNum];
            double[] m1 = PbAnalyseFunc.MA2(cl, param1);
            double[] m2 = PbAnalyseFunc.MA2(cl, param2);

            // The difference starts at the last index of the longer of the two averages' windows;
            // earlier points stay 0.
            for (int i = Math.max(Math.max(param2, param1) - 1, 0); i < dataNum; i++) {
                dma[i] = (m1[i] - m2[i]);
            }
            // The average also runs over the leading zeros of dma.
            double[] m = PbAnalyseFunc.MA2(dma, param3);
            double[][] rets = new double[2][];
            rets[0] = dma;
            rets[1] = m;
            return rets;
        }

        return new double[0][];
    }

    @Override
    public int[] getPeriodParams(int count) {
        int[] periodParams = new int[count];
        if (indexBean != null) {
            if (indexBean.UserParams != null && indexBean.UserParams.size() >= 3) {
                int param1 = PbSTD.StringToInt(indexBean.UserParams.get(0));
                int param2 = PbSTD.StringToInt(indexBean.UserParams.get(1));
                int param3 = PbSTD.StringToInt(indexBean.UserParams.get(2));
                // Valid start indexes: the longer MA window minus one, then that plus param3
                // minus one.
                periodParams[0] = Math.max(param1, param2) - 1;
                if (count >= 2) {
                    periodParams[1] = Math.max(param1, param2) + param3 - 2;
                }
            }
        }
        return periodParams;
    }

    @Override
    public List<String> getTitles(double[][] datas, int index, PbStockRecord stockRecord) {
        // Values are price differences, so they are formatted with 2 decimals at the stock's own
        // PriceRate.
        return super.getTitles(datas, index, DEFAULT_DECIMAL, stockRecord.PriceRate);
    }
}
