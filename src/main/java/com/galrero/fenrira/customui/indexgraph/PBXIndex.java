/*
 * For each user period p, combines PbAnalyseFunc.EMA2 over p bars of closes with MA2 over 2p and
 * 4p bars into one line through PbAnalyseFunc.AVARAGE, giving one row per parameter.
 */
package com.galrero.fenrira.customui.indexgraph;

import com.galrero.uimanager.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

public class PBXIndex extends BaseIndexImpl {
    @Override
    public double[][] getIndexData(int needKBarCount, int nLength, ArrayList<PbKLineRecord> kLineList, int klineType) {
        int[] params = getUserParmas();
        if (params == null || params.length == 0) {
            return new double[0][];
        }

        double result[][] = new double[params.length][];
        long[] close = IndexCaculator.getCloseArray(nLength, kLineList);

        for (int i = 0; i < params.length; i++) {
            double[][] basedata = new double[3][nLength];
            basedata[0] = PbAnalyseFunc.EMA2(close, params[i]);
            basedata[1] = PbAnalyseFunc.MA2(close, 2 * params[i]);
            basedata[2] = PbAnalyseFunc.MA2(close, 4 * params[i]);
            result[i] = PbAnalyseFunc.AVARAGE(basedata, nLength);
            // Passes 4p - 1, the same offset getPeriodParams reports for this line; p 6 gives 23.
            IndexCaculator.trimData(result[i], 4 * params[i] - 1);
        }

        return result;
    }

    @Override
    public int[] getPeriodParams(int lineCount) {
        int[] params = getUserParmas();
        int[] result = new int[lineCount];

        if (params == null || params.length == 0) {
            return result;
        }

        // Lines past the parameter count stay 0.
        int count = Math.min(lineCount, params.length);
        for (int i = 0; i < count; i++)
            result[i] = 4 * params[i] - 1;

        return result;
    }

    @Override
    public String getIndexId() {
        return "PBX";
    }
}
