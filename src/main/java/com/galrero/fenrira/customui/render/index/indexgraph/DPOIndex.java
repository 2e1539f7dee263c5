/*
 * Produces one line: each bar's close minus REF applied with a shift of 11 to the MA2 of closes
 * over 20 bars, all multiplied by scale. Titles and Y axis labels are given scale times the
 * stock's PriceRate, so both factors are accounted for.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class DPOIndex extends BaseIndexImpl {
    public int scale = 10;
    @Override
    public String getIndexId() {
        return "DPO";
    }

    @Override
    public List<String> getTitles(double[][] outputArray, int lastvisibleindex, PbStockRecord stock) {
        return super.getTitles(outputArray,lastvisibleindex, getDecimal(), scale * stock.PriceRate);
    }
    @Override
    public List<String> getFormatTitleStrings(double[][] outputArray, int lastvisibleindex, PbStockRecord stock) {
        return getFormatTitleStrings(outputArray, lastvisibleindex, getDecimal(), scale * stock.PriceRate);
    }
    @Override
    public double[][]  getIndexData(int length, ArrayList<PbKLineRecord> klineDataList) {
        setRate(scale);
        long[] nclose = IndexCaculator.getCloseArray(length,klineDataList);
        // 20/2+1 evaluates to 11, the shift passed to REF.
        double[] DPO =  PbAnalyseFunc.REF(PbAnalyseFunc.MA2(nclose,20),(20/2+1));
        double[] ncloseDouble = new double[length];



        // Bars before index 30 stay 0.0. The loop reads klineDataList.get(i).close directly, so
        // entries from index 30 on must be non-null.
        int start = 30;
        for (int i= start;i<length;i++) {
            ncloseDouble[i] =  (klineDataList.get(i).close - DPO[i]) * scale;
        }
        return new double[][]{ncloseDouble};
    }

    @Override
    public String[] getYCoordinates(double maxvalue, double minvalue, PbStockRecord stock) {
        return super.getYCoordinates(maxvalue, minvalue, 0, stock.PriceRate * scale);
    }
}
