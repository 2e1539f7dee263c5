/*
 * Computes BBI, the mean of four close-price MA2 lines of fixed periods 3, 6, 12 and 24, and upper
 * and lower bands at param[1] times a PbAnalyseFunc.STD of BBI over param[0] bars. The middle line
 * is truncated to a whole number in long units while the bands stay double. getPeriodParams
 * reports the 24-bar warm-up of BBI and the further window needed by the bands.
 */
package com.galrero.fenrira.customui.render.index.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

public class BBIBOLLIndex extends BaseIndexImpl {


    public BBIBOLLIndex() {

    }

    @Override
    public String getIndexId() {
        return "BBIBOLL";
    }

    @Override
    public int[] getPeriodParams(int nCount) {
        int[] arrPeriods = new int[nCount];
        if (indexBean == null
                || indexBean.UserParams == null) {
            return arrPeriods;
        }

        // Index of the first full 24-bar BBI value; the bands need param[0] - 1 more bars, e.g. 11
        // gives 33.
        int firstPeriod = 23;
        arrPeriods[0] = firstPeriod;
        int nPeriod0 = PbSTD.StringToInt(indexBean.UserParams.get(0));

        arrPeriods[1] = nPeriod0 + firstPeriod - 1;
        if (nCount >= 3)
            arrPeriods[2] = arrPeriods[1];

        return arrPeriods;
    }

    @Override
    public double[][] getIndexData(int nCount, ArrayList<PbKLineRecord> aryRecords) {

        int[] param = getUserParams();
        if (param == null || param.length < 2) {
            return new double[0][];
        }

        int[] arrPeriod = new int[]{param[0], param[1]};

        long[] oBBIValue = new long[nCount];
        double[] oBBIUpValue = new double[nCount];
        double[] oBBIDownValue = new double[nCount];


        long[] nHQClose = IndexCaculator.getCloseArray(nCount, aryRecords);

        // These four periods are fixed; the user parameters only set the band window and width.
        double[] j0 = PbAnalyseFunc.MA2(nHQClose, 3);
        double[] j1 = PbAnalyseFunc.MA2(nHQClose, 6);
        double[] j2 = PbAnalyseFunc.MA2(nHQClose, 12);
        double[] j3 = PbAnalyseFunc.MA2(nHQClose, 24);

        // BBI = (MA3 + MA6 + MA12 + MA24) / 4, valid from the 24th bar on
        for (int idx = 23; idx < nCount; idx++) {
            // The cast applies before the division, so the sum is truncated and then divided as a
            // long: 401.6 becomes 401, then 100.
            oBBIValue[idx] = (long) (j0[idx] + j1[idx] + j2[idx] + j3[idx]) / 4;
        }

        long[] temp;
        // The STD window also covers the zero BBI entries before index 23.
        temp = PbAnalyseFunc.STD(oBBIValue, nCount, param[0]);

        // Bands start once param[0] BBI values exist; earlier entries stay 0.
        for (int m = 23 + param[0] - 1; m < nCount; m++) {
            oBBIUpValue[m] = oBBIValue[m] + temp[m] * arrPeriod[1];//上轨 BOLL+M*STD
            oBBIDownValue[m] = oBBIValue[m] - arrPeriod[1] * temp[m];//下轨 BOLL-M*STD
        }
        double[][] newReturnValues = new double[3][];
        newReturnValues[0] = IndexCaculator.changeLongToDouble(oBBIValue);
        newReturnValues[1] = oBBIUpValue;
        newReturnValues[2] = oBBIDownValue;
        return newReturnValues;
    }

}
