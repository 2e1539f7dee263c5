/*
 * Builds three channel lines: HHV2 of highs over the second period, LLV2 of lows over the first
 * period, and the AVARAGE of those two as the middle line. Period params subtract one from each
 * period, and the middle output takes the larger result.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

public class DonChianIndex extends BaseIndexImpl {
    @Override
    public int[] getPeriodParams(int outputCount) {
        // Example: periods 20 and 10 give {19, 19, 9}.
        int[] tmp = new int[3];
        int[] args = getUserParams();
        if (args == null || args.length < 2) {
            return tmp;
        }
        tmp[0] = args[0] - 1;
        tmp[2] = args[1] - 1;
        tmp[1] = Math.max(tmp[0] , tmp[2]);
        return tmp;
    }

    @Override
    public String getIndexId() {
        return "DonChian";
    }

    @Override
    public double[][] getIndexData(int length, ArrayList<PbKLineRecord> klineDataList){
        int[] args = getUserParams();
        if (args == null || args.length < 2) {
            return new double[0][];
        }

        int days_1 = args[0];
        int days_2 = args[1];
        double low[];
        long lowArray[] = IndexCaculator.getLowArray(length, klineDataList);
        long highArray[] = IndexCaculator.getHighArray(length, klineDataList);
        low  = PbAnalyseFunc.LLV2(lowArray,days_1);
        double high[] = PbAnalyseFunc.HHV2(highArray,days_2);
        double average[] = PbAnalyseFunc.AVARAGE(new double[][]{high, low}, length);
        // Output order is upper (high), middle (average), lower (low).
        double ret[][] = new double[3][length];
        ret[0] = high;
        ret[1] = average;
        ret[2] = low;
        return ret;
    }

}
