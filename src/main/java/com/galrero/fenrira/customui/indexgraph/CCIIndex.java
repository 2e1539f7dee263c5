/*
 * Computes a commodity channel index. It takes the typical price of each bar, then its moving
 * average and its mean absolute deviation over the first user parameter, and forms the scaled
 * ratio of the two. Results carry UNIT_SCALE, so titles and axis labels format them with that
 * rate.
 */
package com.galrero.fenrira.customui.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class CCIIndex extends BaseIndexImpl {

    //商品路已扩大的倍数
    public final static int UNIT_SCALE = 10000;

    @Override
    public String getIndexId() {
        return "CCI";
    }

    @Override
    public double[][] getIndexData(int priceDecimal, int dataNum, ArrayList<PbKLineRecord> klinedata, int klineStyle) {
        // Uses integer division, so high 101, low 99 and close 103 give 101.
        long[] hadj = new long[dataNum];
        for (int i = 0; i < dataNum; i++) {
            PbKLineRecord gridKlineData = klinedata.get(i);
            hadj[i] = (gridKlineData.high + gridKlineData.low + gridKlineData.close) / 3;
        }

        double[] data = new double[dataNum];
        double[] ma;
        long[] ad;
        ad = new long[dataNum];
        int param1 = PbSTD.StringToInt(indexBean.UserParams.get(0));
        // AVEDEV's return value is not kept and ad is read after the call, so it gets a copy while
        // hadj stays intact for the numerator.
        System.arraycopy(hadj, 0, ad, 0, dataNum);
        ma = PbAnalyseFunc.MA2(hadj, param1);
        double modifier = 0.015;
        PbAnalyseFunc.AVEDEV(ad, dataNum, param1);
        for (int i = 0; i < dataNum; i++) {
            // Bars with zero deviation stay 0, which keeps Infinity and NaN out of the series.
            if (ad[i] == 0) {
                continue;
            }
            // For example, hadj - ma = 150 and ad = 100 give 150 * 10000 / 1.5 = 1,000,000, which
            // shows as 100 at rate 10000.
            data[i] = (hadj[i] - ma[i]) * UNIT_SCALE / (modifier * ad[i]);
        }

        return new double[][]{data};
    }

    @Override
    public int[] getPeriodParams(int count) {
        int[] periodParams = new int[count];
        if (indexBean != null) {
            if (indexBean.UserParams != null && !indexBean.UserParams.isEmpty() && count >= 1) {
                // Only slot 0 is set, to the first parameter minus one with no floor; the other
                // slots stay 0.
                periodParams[0] = PbSTD.StringToInt(indexBean.UserParams.get(0)) - 1;
            }
        }
        return periodParams;
    }

    @Override
    public List<String> getTitles(double[][] datas, int index, PbStockRecord stockRecord) {
        return super.getTitles(datas, index, DEFAULT_DECIMAL, UNIT_SCALE);
    }

    @Override
    public String[] getYCoordinates(double yMax, double yMin, PbStockRecord stockRecord) {
        return super.getYCoordinates(yMax, yMin, stockRecord.PriceDecimal, UNIT_SCALE);
    }
}
