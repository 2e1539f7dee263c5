/*
 * Computes the Williams indicator for each configured period, up to the number of output ids. For
 * each period it runs PbAnalyseFunc.HHV2 over highs and LLV2 over lows, then places the close
 * between them as a negative percentage scaled by rate. The values therefore run from 0 at the
 * period high to -100*rate at the period low. getRangeValue supplies the -20 and -80 reference
 * levels in the same scale.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import android.util.Pair;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

/**
 * 威廉指标
 */
public class WRIndex extends BaseIndexImpl {
    /**
     * Scales stored values by 10000; the title and axis methods pass 0 as their rate argument
     * instead.
     */
    private  long rate = 10000;

    @Override
    public List<String> getFormatTitleStrings(double[][] values, int iIndex, PbStockRecord stockRecord) {
        return super.getFormatTitleStrings(values, iIndex, getDecimal(),0);
    }

    @Override
    public double[][] getIndexData(int dataLength, ArrayList<PbKLineRecord> pRecord) {
        setRate(rate);

        String[] outputIDs = getOutPutIds();

        int[] userParams = getUserParams();

        if (userParams == null || userParams.length < 1) {
            return new double[0][];
        }

        // The output count comes from the output ids, capped at the number of user params.
        int nAryLen = Math.min(outputIDs.length, userParams.length);

        // Only the first nAryLen parameters are used, one per output row.
        int[] userParamsWR = new int[nAryLen];
        for (int j = 0; j < nAryLen; j++) {
            userParamsWR[j] = userParams[j];
        }

        double[][] result = new double[nAryLen][dataLength];

        long[] highArray = IndexCaculator.getHighArray(dataLength, pRecord);// 取最高价格
        long[] lowArray = IndexCaculator.getLowArray(dataLength, pRecord);// 取最低价

        long[] closeArray = IndexCaculator.getCloseArray(dataLength, pRecord);// 取收盘价

        for (int i = 0; i < nAryLen; i++) {
            int nP1 = userParamsWR[i];
            double[] HHVArray = PbAnalyseFunc.HHV2(highArray, nP1);
            double[] LLVArray = PbAnalyseFunc.LLV2(lowArray, nP1);

            // Bars before index nP1 keep 0.
            for (int j = nP1; j < dataLength; j++) {
                // When the high and low are equal the bar stays 0, which avoids dividing by zero.
                if ((HHVArray[j] - LLVArray[j]) != 0) {
                    // For example, HHV=110, LLV=90 and close=100 give -100*10/20 = -50, stored as
                    // -500000.
                    result[i][j] = rate * -100.0 * (HHVArray[j] - closeArray[j]) / (HHVArray[j] - LLVArray[j]);
                }
            }
        }

        return result;
    }

    @Override
    public String getIndexId() {
        return "WR";
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        // Yields the reference levels -200000 and -800000 with a third value of 100000, all in
        // rate-scaled units.
        return new Pair(new Pair(rate * -(20.0), rate * -(80.0)), rate * 10.0);
    }

    @Override
    public List<String> getTitles(double[][] values, int iIndex, PbStockRecord stockRecord) {
        return super.getTitles(values,iIndex,getDecimal(),0);
    }

    @Override
    public String[] getYCoordinates(double maxValue, double minValue, PbStockRecord stockRecord) {
        return super.getYCoordinates(maxValue, minValue, 0,0);
    }

}
