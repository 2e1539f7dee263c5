/*
 * Computes the BBI line as the average of four close-price MA2 lines whose periods come from the
 * user parameters, then passes the index where the longest period first has a full window to
 * trimData.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

public class BBIIndex extends BaseIndexImpl {
    @Override
    public String getIndexId() {
        return "BBI";
    }

    @Override
    public double[][] getIndexData(int nCount, ArrayList<PbKLineRecord> aryRecords) {
        int[] param = getUserParams();
        // Exactly four parameters are required; any other count yields no series.
        if (param == null || param.length != 4) {
            return new double[0][];
        }

        long[] nHQClose = IndexCaculator.getCloseArray(nCount, aryRecords);
        double[][] BBIValue = new double[param.length][nCount];
        int a = 0, iMax = param[0];

        for (a = 0; a < BBIValue.length; a++) {
            BBIValue[a] = PbAnalyseFunc.MA2(nHQClose, param[a]);
            iMax = Math.max(iMax, param[a]);
        }

        double[] BBIAvarage = PbAnalyseFunc.AVARAGE(BBIValue, nCount);

        // iMax - 1 is the first index where the longest average has a full window, e.g. 23 for
        // periods 3, 6, 12 and 24.
        IndexCaculator.trimData(BBIAvarage, iMax - 1);

        return new double[][]{BBIAvarage};
    }

    @Override
    public int[] getPeriodParams(int nCount) {
        int[] arrPeriods = new int[nCount];
        if (indexBean == null || indexBean.UserParams == null) {
            return arrPeriods;
        }

        arrPeriods[0] = PbSTD.StringToInt(indexBean.UserParams.get(0));
        for (int i = 0; i < indexBean.UserParams.size(); i++) {
            arrPeriods[0] = Math.max(arrPeriods[0], PbSTD.StringToInt(indexBean.UserParams.get(i)));
        }
        // The longest period minus 1, the same start index that getIndexData passes to trimData.
        arrPeriods[0] -= 1;
        return arrPeriods;
    }
}
