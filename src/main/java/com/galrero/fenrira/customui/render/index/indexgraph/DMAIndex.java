/*
 * Computes a DMA line as the per-bar difference between two MA2 curves of closing prices, and an
 * AMA line as MA2 of that difference. getPeriodParams tells the renderer how many leading bars of
 * each output to skip. Both getPeriodParams and getIndexData read their three periods as strings
 * from indexBean.UserParams and give empty or zeroed results when fewer than three are present.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class DMAIndex extends BaseIndexImpl{

    @Override
    public int[] getPeriodParams(int outputCount) {
        int[] tmp = new int[outputCount];
        if (indexBean != null && indexBean.UserParams != null && indexBean.UserParams.size() >= 3) {
            int int_params_short = PbSTD.StringToInt(indexBean.UserParams.get(0));
            int int_params_long = PbSTD.StringToInt(indexBean.UserParams.get(1));
            int int_params_dma = PbSTD.StringToInt(indexBean.UserParams.get(2));

            // Example: short 10, long 50 and dma 10 give tmp[0] = 49, the loop start in
            // getIndexData, and tmp[1] = 50 + 10 - 2 = 58, which is that start plus ma_days - 1.
            tmp[0] = Math.max(int_params_short,int_params_long) -1;
            if(outputCount>=2)
                tmp[1] = Math.max(int_params_short, int_params_long) + int_params_dma - 2;
        }
        return tmp;
    }

    @Override
    public String getIndexId() {
        return "DMA";
    }

    @Override
    public List<String> getTitles(double[][] outputArray, int lastvisibleindex, PbStockRecord stock) {
        // Values are formatted with the stock's PriceRate because DMA stays in raw close units.
        return super.getTitles(outputArray, lastvisibleindex, getDecimal(), stock.PriceRate);
    }
    @Override
    public List<String> getFormatTitleStrings(double[][] outputArray, int lastvisibleindex, PbStockRecord stock) {
        return getFormatTitleStrings(outputArray, lastvisibleindex, getDecimal(), stock.PriceRate);
    }
    @Override
    public double[][]  getIndexData(int length, ArrayList<PbKLineRecord> klineDataList) {
        if (indexBean == null || indexBean.UserParams == null ||indexBean.UserParams.size() < 3) {
            return new double[0][];
        }

        int short_days = PbSTD.StringToInt(indexBean.UserParams.get(0));
        int long_days = PbSTD.StringToInt(indexBean.UserParams.get(1));
        int ma_days = PbSTD.StringToInt(indexBean.UserParams.get(2));
        long[] closearray = IndexCaculator.getCloseArray(length,klineDataList);
        double[] short_MA = PbAnalyseFunc.MA2(closearray, short_days);
        double[] long_MA = PbAnalyseFunc.MA2(closearray, long_days);
        double[] DMA = new double[length];
        // Entries before the larger period minus one stay 0.0; with periods 10 and 50 the first
        // computed index is 49.
        int startIndex = Math.max(long_days,short_days) - 1;
        for (int i = startIndex; i < length; i++) {
            DMA[i] = short_MA[i] - long_MA[i];
        }
        // AMA is taken over the whole DMA array, including its leading zeros.
        double[] AMA = PbAnalyseFunc.MA2(DMA, ma_days);
        return new double[][] {DMA, AMA};
    }

}
