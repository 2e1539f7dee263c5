/*
 * Derives six price bands from each bar's typical price and from the lowest low and highest high
 * over the period given by the first user parameter. The typical price is (high + low + close) / 3
 * in integer arithmetic. The three upper bands and then the three lower bands are returned as rows
 * in that order, and no period offsets are reported.
 */
package com.galrero.fenrira.customui.indexgraph;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

public class MIKEIndex extends BaseIndexImpl {
    @Override
    public double[][] getIndexData(int needKBarCount, int nLength, ArrayList<PbKLineRecord> kLineList, int klineType) {
        int[] params = getUserParmas();
        if(params == null || params.length < 1)
            return  new double[0][];

        long[] histryTopData = IndexCaculator.getHighArray(nLength, kLineList);
        long[] histryLowData = IndexCaculator.getLowArray(nLength, kLineList);
        long[] histryCloseData = IndexCaculator.getCloseArray(nLength, kLineList);
        long[] histryMidData = new long[nLength];
        for (int i = 0; i < nLength; i++){
            // Integer division truncates: high 110, low 90, close 101 gives 100.
            histryMidData[i] = (histryTopData[i] + histryLowData[i] + histryCloseData[i]) / 3;
        }
        double[]llv = PbAnalyseFunc.LLV2(histryLowData, params[0]);
        double[]hhv = PbAnalyseFunc.HHV2(histryTopData, params[0]);
        double[]wr = new double[nLength];
        double[]wr1 = new double[nLength];
        double[]wr2 = new double[nLength];
        double[]wrr = new double[nLength];
        double[]wrr1 = new double[nLength];
        double[]wrr2 = new double[nLength];
        // With typical price 100, lowest 80 and highest 120, the upper rows are 120, 140, 160 and
        // the lower rows 80, 60, 40.
        for (int i = 0; i < nLength; i++) {
            wr[i] = histryMidData[i] + (histryMidData[i] - llv[i]);
            wr1[i] = histryMidData[i] + (hhv[i] - llv[i]);
            wr2[i] = 2 * hhv[i] - llv[i];
            wrr[i] = histryMidData[i] - (hhv[i] - histryMidData[i]);
            wrr1[i] = histryMidData[i] - (hhv[i] - llv[i]);
            wrr2[i] = 2 * llv[i] - hhv[i];
        }
        return new double[][]{
            wr,
            wr1,
            wr2,
            wrr,
            wrr1,
            wrr2,
        };
    }

    @Override
    public int[] getPeriodParams(int lineCount) {
        // Always returns lineCount zeros; the null checks below do not change the result.
        int[] result = new int[lineCount];
        if (indexBean != null){
            if( indexBean.UserParams != null )
            {
                for (int i = 0; i < lineCount; i++) {
                    result[i] = 0;
                }
            }
        }
        return result;
    }

    @Override
    public String getIndexId() {
        return "MIKE";
    }
}
