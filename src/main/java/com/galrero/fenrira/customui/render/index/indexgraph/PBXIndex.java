/*
 * For each user period N, averages three smoothings of the close: an EMA over N, an MA over 2N and
 * an MA over 4N. This gives one PBX line per parameter. Each line is trimmed by 4N - 1 bars, and
 * getPeriodParams reports that same count.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

public class PBXIndex extends BaseIndexImpl {

    public PBXIndex() {
        super();
    }

    @Override
    public double[][] getIndexData(int iLineCount,
                                   final ArrayList<PbKLineRecord> pKlineDatas) {
        int[] params = getUserParams();
        double[][] pbx = {};
        if (params == null || params.length == 0) {
            return pbx;
        }

        long[] iClose = IndexCaculator.getCloseArray(iLineCount, pKlineDatas);

        // Scratch rows reused for every parameter. Each iteration replaces all three rows before
        // averaging.
        double[][] temp = new double[3][iLineCount];

        pbx = new double[params.length][];
        for (int i = 0; i < params.length; i++) {
            temp[0] = PbAnalyseFunc.EMA2(iClose, params[i]);
            temp[1] = PbAnalyseFunc.MA2(iClose, params[i] * 2);
            temp[2] = PbAnalyseFunc.MA2(iClose, params[i] * 4);

            pbx[i] = PbAnalyseFunc.AVARAGE(temp, iLineCount);
            // For example, N = 6 gives 4 × 6 - 1 = 23, the length of the longest MA window minus
            // one.
            IndexCaculator.trimData(pbx[i], params[i] * 4 - 1);

        }

        return pbx;
    }

    @Override
    public int[] getPeriodParams(int iIndexDataSize) {
        int[] params = getUserParams();

        int[] res = new int[iIndexDataSize];
        if (params == null || params.length == 0) {
            return res;
        }

        // One period per line, up to the smaller of the line count and the parameter count. Any
        // remaining slots stay 0.
        for (int i = 0; i < iIndexDataSize; i++) {
            if (i >= params.length) {
                break;
            }

            res[i] = params[i] * 4 - 1;
        }

        return res;
    }

    @Override
    public String getIndexId() {
        return "PBX";
    }

}
