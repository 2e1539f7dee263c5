/*
 * Computes two smoothed stochastic lines from the first count K-line records. RSV is built from
 * close, low and high using LLV2 and HHV2 over the first user parameter. SMA with the second
 * parameter then turns RSV into K, and SMA with the third turns K into D. Values carry the
 * PRICE_SCALE factor, which the title and axis methods pass on for formatting. With fewer than
 * three parameters the result is empty.
 */
package com.galrero.fenrira.customui.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * 随机指标
 */
public class KDIndex extends BaseIndexImpl {
    public final static int PRICE_SCALE = 10000;

    @Override
    public double[][] getIndexData(final int beginPosition, final int count, final ArrayList<PbKLineRecord> klineList, final int curcount) {
        if((null == indexBean) || (null == indexBean.UserParams) || (indexBean.UserParams.size() < 3))
        {
            return new double[0][];
        }
        int paramK = PbSTD.StringToInt(indexBean.UserParams.get(0));//周期
        int paramD = PbSTD.StringToInt(indexBean.UserParams.get(1));
        int paramJ = PbSTD.StringToInt(indexBean.UserParams.get(2));

        long[] closes = IndexCaculator.getCloseArray(count, klineList);
        long[] lows = IndexCaculator.getLowArray(count, klineList);
        long[] highs = IndexCaculator.getHighArray(count, klineList);
        double[] lowN = PbAnalyseFunc.LLV2(lows, paramK);
        double[] highN = PbAnalyseFunc.HHV2(highs, paramK);

        double[] rsv = new double[count];
        for (int i = 0; i < count; i++) {
            // A flat range would divide by zero, so such bars keep an RSV of 0.
            if (highN[i] - lowN[i] == 0) {
                continue;
            }
            // Example: close 105, lowN 100 and highN 110 give 5*100*10000/10 = 500000, which is 50
            // at PRICE_SCALE.
            rsv[i] = (closes[i] - lowN[i]) * 100 * PRICE_SCALE / (highN[i] - lowN[i]);
        }

        // SMA平滑在数组上原地进行
        double[] K = new double[count];
        // SMA works on the array in place, so RSV is copied into K and K into D, and each stage's
        // input is left untouched.
        System.arraycopy(rsv, 0, K, 0, count);
        PbAnalyseFunc.SMA(K, count, paramD, 1);
        double[] D = new double[count];
        System.arraycopy(K, 0, D, 0, count);
        PbAnalyseFunc.SMA(D, count, paramJ, 1);


        double[][] res = new double[2][count];
        res[0] = K;
        res[1] = D;

        return res;
    }

    @Override
    public String[] getYCoordinates(double maxValue, double minValue, int decimal, int priceRate) {
        return super.getYCoordinates(maxValue, minValue, decimal, PRICE_SCALE);
    }

    @Override
    public List<String> getTitles(double[][] data, int position, PbStockRecord dStockRecord) {
        return super.getTitles(data, position, 2, PRICE_SCALE);
    }

    @Override
    public String getIndexId() {
        return "KD";
    }

    @Override

    public int[] getPeriodParams(final int resultLen) {
        // Row 0 gets offset paramD-1, and row 1 adds paramJ-1 to it; e.g. parameters 9,3,3 give
        // {2,4}. With fewer rows or parameters the entries stay 0.
        int[] peroids = new int[resultLen];

        if((null == indexBean) || (null == indexBean.UserParams) || (indexBean.UserParams.size() < 3))
        {
            return peroids;
        }
        int paramD = PbSTD.StringToInt(indexBean.UserParams.get(1));
        int paramJ = PbSTD.StringToInt(indexBean.UserParams.get(2));



        if (resultLen >= 2) {
            peroids[0] = paramD - 1;
            peroids[1] = peroids[0] + paramJ - 1;

        }


        return peroids;
    }

}
